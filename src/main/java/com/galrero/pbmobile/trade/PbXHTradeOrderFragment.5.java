package com.galrero.pbmobile.trade;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbGoldMxView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.PbXhCCView;
import com.galrero.pbmobile.customui.PbXhKCView;
import com.galrero.pbmobile.customui.PbXhSelfView;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataOther;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    private static final float DEFAULT_VALUE = 0F;

    private int currentTab;

    private int accountId;
    private int branchId;

    private PbXhCCView ccView;
    private PbXhKCView kcView;
    private PbGoldMxView goldMxView;
    private PbTrendLineView trendLineView;
    private PbXhSelfView selfView;
    private RadioGroup futuresModeRadioGroup;

    public PbTradeLocalRecord mTradeRecordQBPC;
    public int mViewSwitcherIndex;
    private int[] requestCodes;
    private PbAlertDialog confirmDialog;
    private EditText priceEdit;
    private EditText amountEdit;
    private RadioGroup radioGroup;

    private int MODE_FILTER = 1000;
    private int MODE_GEGU = 1001;
    private int currentMode = MODE_FILTER;
    private int amountStep = 1;
    private float priceStep;
    private int orderMode;
    private boolean chaoYiMode;
    private PbCodeInfo currentCodeInfo;
    private PbStockRecord currentStock;
    ViewFlipper viewFlipper;
    ArrayList<PbStockSearchDataItem> filteredSearchItems;
    ArrayList<PbStockSearchDataItem> searchItems;
    int filterSize;
    int columnIndex;
    boolean alertSuppressed;
    PbHandler messageHandler;

    private void switchView(int index, boolean isDropdown) {
        switch (index) {
            case 0: //持仓
                // Reselecting the current tab does nothing, so no data is requested again. Each
                // view is created on first use and then reused.
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (ccView == null) {
                        ccView = new PbXhCCView(mActivity, messageHandler);
                    }
                    // Only a dropdown selection swaps the flipper child. Without it, only the
                    // index and the data request change.
                    if (isDropdown) {
                        attachView(index, ccView);
                    }
                    requestHoldStock();
                }
                break;
            case 1:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (kcView == null) {
                        kcView = new PbXhKCView(mActivity, messageHandler);
                    }
                    kcView.updateData();
                    if (isDropdown) {
                        attachView(index, kcView);
                    }
                }
                break;
            case 2: //逐笔成交
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (goldMxView == null) {
                        goldMxView = new PbGoldMxView(mActivity, true, true, false);
                    }

                    if (currentMode == MODE_FILTER) {
                        goldMxView.linearMx(true);
                        goldMxView.linearXhzc(true);
                    } else if (currentMode == MODE_GEGU) {
                        goldMxView.linearMx(false);
                    }
                    if (isDropdown) {
                        attachView(index, goldMxView);
                    }
                    queryTick();
                }
                break;
            case 3: //分时
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendLineView == null) {
                        trendLineView = new PbTrendLineView(mActivity, false, false, true, false);
                    }
                    if (isDropdown) {
                        attachView(index, trendLineView);
                    }
                    queryTrend();
                }
                break;
            case 4: // 自选
                if (mViewSwitcherIndex != index) {
                    // selfView is never created in this method, so it must already exist before
                    // index 4 is selected.
                    mViewSwitcherIndex = index;
                    // 更新自选列表视图
                    selfView.updateData();
                    if (isDropdown) {
                        attachView(index, selfView);
                    }
                    subscribeHQCodes(null, null);
                }
                break;
        }
    }

    private void attachView(int newTab, View view) {
        // The new view is added, the flipper advances to it, and then the old first child is
        // removed. This keeps exactly one child when the flipper starts with one.
        if (newTab == currentTab) {
            return;
        }

        viewFlipper.addView(view);
        currentTab = newTab;
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }

    /***
     * 获取当前持仓数据
     */
    private JSONObject getHoldStockData() {
        JSONObject returnData;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        returnData = tradeData.GetHoldStock();
        return returnData;
    }

    private JSONObject getHoldStockItem(int position) {
        JSONObject dataset = getHoldStockData();
        JSONArray data = null;
        if (dataset != null) {
            data = (JSONArray) dataset.get("data");
        }
        if (data == null) {
            return null;
        }
        // A position past the end, or a missing "data" array, returns null instead of throwing.
        if (position > data.size() - 1) {
            return null;
        }
        return ((JSONObject) data.get(position));
    }

    /**
     * item 点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view,position,PbXHTradeOrderFragment.class);
        MethodInfo.onItemClickEnd();
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v,PbXHTradeOrderFragment.class);
        int id = v.getId();
        if (id ==  R.id.qq_reduceprice) {
            if (currentStock == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String price = "";
            // Only when a manual price is active (orderMode -1) and chaoYiMode is off does the
            // step start from the typed price. Otherwise it starts from the quoted price for the
            // side, '0' when lowering and '1' when raising.
            if (orderMode==-1&&!chaoYiMode) {
                price = priceEdit.getText().toString();
            } else {
                price = getOrderPriceText('0', false);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    MethodInfo.onClickEventEnd();
                    return;
                }
            }
            priceEdit.setText(PbViewTools.getPriceByStep(price, priceStep, false, currentStock.PriceDecimal));
            // After stepping, the order switches to manual price mode -1, so the next press steps
            // from the edited text.
            orderMode = -1;
            setOrderType(-1);
            updateOrderPriceBtn();
            clearHoldCounts();
            delayedRefresh(100L);
        } else if (id ==  R.id.qq_addprice) {
            if (currentStock == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String price = "";
            if (orderMode==-1&&!chaoYiMode) {
                price = priceEdit.getText().toString();
            } else {
                price = getOrderPriceText('1', true);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    MethodInfo.onClickEventEnd();
                    return;
                }
            }
            priceEdit.setText(PbViewTools.getPriceByStep(price, priceStep, true, currentStock.PriceDecimal));
            orderMode = -1;
            setOrderType(-1);
            updateOrderPriceBtn();
            clearHoldCounts();
            updateOrderPriceBtn();
            delayedRefresh(100L);
        } else if (id ==  R.id.qq_reduceamount) {
            if (currentStock == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String amount = amountEdit.getText().toString();
            if (amount.length() > 0) {
                int amountVal;
                try {
                    amountVal = Integer.parseInt(amount);
                } catch (Exception e) {
                    double doubleVal = Double.parseDouble(amount);
                    amountVal = (int) doubleVal;
                }

                // A negative entry is reset to 0 rather than stepped. Stepping down is clamped at
                // 0; for example, 1 with a step of 3 gives 0.
                if (amountVal < 0) {
                    amountEdit.setText("0");
                    MethodInfo.onClickEventEnd();
                    return;
                }
                amountVal = amountVal - amountStep;
                if (amountVal < 0) {
                    amountVal = 0;
                }
                amountEdit.setText(String.valueOf(amountVal));

            }
        } else if (id ==  R.id.qq_addamount) {
            if (currentStock == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String amount = amountEdit.getText().toString();
            if (amount.length() > 0) {
                int amountVal;
                try {
                    amountVal = Integer.parseInt(amount);
                } catch (Exception e) {
                    double doubleVal = Double.parseDouble(amount);
                    amountVal = (int) doubleVal;
                }
                // Raising the amount has no upper bound and no clamp for negatives.
                amountVal = amountVal + amountStep;
                amountEdit.setText(String.valueOf(amountVal));
            }
        } else if (id ==  R.id.order_buy_in_open) {
            submitOrder(100);

        } else if (id ==  R.id.order_sell_in_open) {
            submitOrder(101);
        }
        MethodInfo.onClickEventEnd();
    }

    private void selectHoldStock(int position) {
        //先清空原来的数据
        clearDealRecords();
        clearTrendRecords();
        JSONObject holdStock = getHoldStockItem(position);
        if (holdStock != null) {
            String contractID = holdStock.getAsString("63");
            String marketCode = holdStock.getAsString("54");
            StringBuffer hqContractID = new StringBuffer();
            StringBuffer hqMarketCode = new StringBuffer();
            int hqMarketCodeInt = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractID, hqContractID, hqMarketCode);
            PbStockRecord data = new PbStockRecord();
            PbCodeInfo codeInfo = new PbCodeInfo();
            PbHQDataOther hqDataOther = PbHQDataManager.getInstance().getHQData_Other();
            // When no quote record is found, the code falls back to the converted market and
            // contract, so a current option is always set.
            if (hqDataOther.getData(data, (short) hqMarketCodeInt, hqContractID.toString(), false)) {
                codeInfo.ContractID = data.ContractID;
                codeInfo.MarketID = data.MarketID;
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                currentCodeInfo = codeInfo;
            }else {
                codeInfo.ContractID = hqContractID.toString();
                codeInfo.MarketID = (short) hqMarketCodeInt;
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                currentCodeInfo = codeInfo;
            }
            PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_XH", 1);
            onCurrentOptionChanged(null, false, currentCodeInfo);
        }
    }

    private void openStockDetail(int position) {
        JSONObject holdStock = getHoldStockItem(position);
        if (holdStock == null) {
            return;
        }

        if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(801001), false)) {
            PbRegisterManager.getInstance().showRegisterPage(false);
            return;
        }

        String marketCode = holdStock.getAsString("54");
        String contractID = holdStock.getAsString("63");

        StringBuffer hqContractID = new StringBuffer();
        StringBuffer hqMarketCode = new StringBuffer();
        int hqMarketCodeInt = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractID, hqContractID, hqMarketCode);
        // Market 0 means the conversion failed. toString() never returns null, so only the market
        // check can take effect.
        if (hqMarketCodeInt == 0 || hqContractID.toString() == null) {
            return;
        }

        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) hqMarketCodeInt);
        // Without a name table for the market, no detail page is opened.
        if (nameTable != null) {
            PbNameTableItem nameTableItem = new PbNameTableItem();
            nameTable.getItemData(nameTableItem, (short) hqMarketCodeInt, hqContractID.toString());
            Intent tmpIntent = new Intent();
            tmpIntent.putExtra("market", nameTableItem.MarketID);
            tmpIntent.putExtra("code", nameTableItem.ContractID);
            tmpIntent.putExtra("groupflag", nameTableItem.GroupFlag);
            tmpIntent.putExtra("hideflag", "1");
            tmpIntent.putExtra("langflag", "1");
            PbUICommand tmpCommand = new PbUICommand(801001, mActivity, tmpIntent, false);
            PbUIManager.getInstance().execUICommand(tmpCommand);
        }
    }

    //撤单
    private void showCancelOrderDialog(int cdPos) {
        //重置交易定时器
        PbJYDataManager.getInstance().resetOnlineTime();

        //暂存撤单信息
        final PbTradeLocalRecord record = new PbTradeLocalRecord();

        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONArray drwtdata = data.GetDRWT_CD();

        // An out-of-range position or a missing list returns without sending anything, since the
        // list may have changed after the row was displayed.
        if (drwtdata == null) return;
        if (cdPos > drwtdata.size() - 1) return;

        JSONObject entrusdata = (JSONObject) drwtdata.get(cdPos);
        if (entrusdata == null) return;

        entrusdata.getAsString("65");
        String optionName = entrusdata.getAsString("64");//合约名称

        record.mStockCode = entrusdata.getAsString("63"); // 合约代码
        record.mWTBH = entrusdata.getAsString("65");// 委托编号
        record.mWTSHJ = entrusdata.getAsString("159");// 委托时间
        record.mGDZH = record.mGDZH;
        record.mMarketCode = entrusdata.getAsString("54"); //交易市场
        record.mXWH = data.GetXWHFromMarket(record.mMarketCode); //席位号
        record.mXDXW = entrusdata.getAsString("162"); // 下单类型

        record.mWTZT = entrusdata.getAsString("156");
        record.mWTZTMC = entrusdata.getAsString("157");
        record.mBiaodiCode = entrusdata.getAsString("121");
        record.mBiaodiMC = entrusdata.getAsString("122");
        record.mWTPrice = entrusdata.getAsString("129");//委托价格

        String zwtsl = entrusdata.getAsString("130");//总委托数量
        String cjsl = entrusdata.getAsString("113");//成交数量
        // A null or empty quantity counts as 0. The cancel quantity is total entrusted minus
        // filled; for example, 10 entrusted with 4 filled cancels 6.
        int zzwtsl = zwtsl != null ? (int) PbSTD.StringToValue(zwtsl.length() == 0 ? "0" : zwtsl) : 0;
        int ccjsl = cjsl != null ? (int) PbSTD.StringToValue(cjsl.length() == 0 ? "0" : cjsl) : 0;

        int cdsl = zzwtsl - ccjsl;
        record.mWTSL = String.valueOf(cdsl);

        final String wtsm = entrusdata.getAsString("44");

        // The record starts with mGDZH null, so the shareholder account is always looked up from
        // the market.
        if(record.mGDZH == null)
        {
            String _gdzh = data.GetGDZHFromMarket(record.mMarketCode,"");  //获取股东账号
            record.mGDZH = _gdzh;
        }

        // One dialog instance is reused. An open one is dismissed and cleared so that text from an
        // earlier order or cancel request does not remain.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        confirmDialog.clear();

        // Cancellation follows the same two-step preference as order entry. The result is stored
        // in requestCodes[12], so that slot must exist before this is called.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "Is XDCDFS_Set_XH", true)) {
            // 不是两步委托，直接委托

            requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1, accountId,
                    branchId, record.mWTBH, record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode,
                    record.mXWH, record.mXDXW, wtsm);
            showProgress();
        } else {
            ArrayList<String> arrayList = new ArrayList<String>();
            arrayList.add("委托编号:");
            arrayList.add(record.mWTBH);
            arrayList.add("委托时间:");
            arrayList.add(record.mWTSHJ);
            arrayList.add("委托状态:");
            arrayList.add(record.mWTZTMC);
            arrayList.add("合约名称:");
            arrayList.add(optionName);
            arrayList.add("委托价格:");
            arrayList.add(record.mWTPrice);
            arrayList.add("撤单数量:");
            arrayList.add(record.mWTSL);
            confirmDialog.setTitle("撤单确认").setCancelable(false).setCanceledOnTouchOutside(false)
                    .setSelfDefinedTenTxt(arrayList).setPositiveButton("确认", new View.OnClickListener() {
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view,PbXHTradeOrderFragment.class);
                    //发起交易撤单请求
                    requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1,
                            accountId, branchId, record.mWTBH, record.mWTSHJ, record.mGDZH,
                            record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW, wtsm);
                    confirmDialog.reSetSelfDefinedTenTxt();
                    showProgress();
                    MethodInfo.onClickEventEnd();
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view,PbXHTradeOrderFragment.class);
                    confirmDialog.reSetSelfDefinedTenTxt();
                    MethodInfo.onClickEventEnd();
                }
            }).show();
        }
    }

    // 全部平仓
    private void showCloseAllDialog(int index) {
        //重置交易定时器
        PbJYDataManager.getInstance().resetOnlineTime();
        JSONObject holdStock = getHoldStockItem(index);
        if (holdStock == null) return;

        String contractID = holdStock.getAsString("63");
        String marketCode = holdStock.getAsString("54");
        float canPC = PbSTD.StringToValue(holdStock.getAsString("112"));
        boolean isBuyDirection;
        // A zero direction value counts as buy for the frozen-quantity lookup. Any non-numeric or
        // other value counts as sell.
        if (canPC == 0) {
            isBuyDirection = true;
        } else {
            isBuyDirection = false;
        }

        char ccbz = '2';
        String kpbzStr = holdStock.getAsString("742");
        if (kpbzStr != null && !kpbzStr.isEmpty()) {
            ccbz = kpbzStr.charAt(0);
        }

        int openStatus;
        // Any code other than '2' yields openStatus 0, and a missing or empty field "742" defaults
        // to '2', so only an explicit or defaulted '2' gives openStatus 1. The '1' check adds
        // nothing beyond the inequality.
        if (ccbz == '1' || ccbz != '2') {
            openStatus = 0;
        } else {
            openStatus = 1;
        }
        String optionName = holdStock.getAsString("64");
        if (optionName == null || optionName.isEmpty()) {
            optionName = contractID;
        }
        String sL = holdStock.getAsString("137");
        /*平仓对话框中委托数量显示的是可平仓性。*/
        if (sL.equalsIgnoreCase("-99999999")) {
            int kpccValue;
            // openStatus 0 reads the frozen count from GetDJSL, and any other status reads it from
            // GetJCDJSL. Both take the same contract, market and direction arguments.
            if (openStatus == 0) {
                kpccValue = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractID, marketCode, isBuyDirection, 0);
            } else {
                kpccValue = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(contractID, marketCode, isBuyDirection, 0);
            }
            // Integer.parseInt throws on a null, empty or decimal value in field "135", and
            // nothing here catches it.
            int holdVolume = Integer.parseInt(holdStock.getAsString("135"));
            holdVolume = holdVolume - kpccValue;
            if (holdVolume < 0) {
                holdVolume = 0;
            }
            sL = PbSTD.IntToString(holdVolume);
        }
        String JJ = holdStock.getAsString("136");// 均价
        String.format("%s        均价：%s    %s张", optionName, JJ, sL);

        // mTradeRecordQBPC is a shared field, so it is cleared before refilling to keep stale
        // values from an earlier close-all order out of this one. The confirm callback reads the
        // same object later, when the button is pressed.
        mTradeRecordQBPC.clear();
        mTradeRecordQBPC.mMarketCode = marketCode;
        mTradeRecordQBPC.mStockCode = contractID;
        // Field "112" is read with charAt(0), so a null or empty direction throws. '0' is a buy
        // position, closed by selling (mMMLB '1'); any other value is treated as a sell position,
        // closed by buying (mMMLB '0').
        char pzDirection = (holdStock.getAsString("112")).charAt(0);
        String jyStr = "";

        if (pzDirection == '0') //买
        {
            jyStr = "卖出平仓";
            mTradeRecordQBPC.mMMLB = '1';
        } else //卖
        {
            jyStr = "买入平仓";
            mTradeRecordQBPC.mMMLB = '0';
        }
        /*获取行情*/
        StringBuffer contractid = new StringBuffer();
        StringBuffer market = new StringBuffer();
        int marketCodeInt = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractID, contractid, market);
        PbStockRecord data = new PbStockRecord();
        PbHQDataOther hqDataOther = PbHQDataManager.getInstance().getHQData_Other();
        hqDataOther.getData(data, (short) marketCodeInt, contractid.toString(), false);
        int quanPingMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultQuanPingMode_XH", 0);

        String orderPrice = getOrderInputText(quanPingMode, data, mTradeRecordQBPC.mMMLB, true);
        // All three modes 0, 1 and 2 reject a price that parses to 0, so an order is never sent at
        // a zero price under those modes. Other mode values skip this check.
        boolean bPriceInit = (quanPingMode == 0 || quanPingMode == 2 || quanPingMode == 1)
                && PbSTD.StringToValue(orderPrice) == DEFAULT_VALUE;
        if (bPriceInit) {
            PbAlertDialog dlg = new PbAlertDialog(mActivity).builder();
            dlg.setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v,PbXHTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
            return;
        }

        mTradeRecordQBPC.mWTPrice = orderPrice;
        mTradeRecordQBPC.mWTSL = sL;
        // The open flag is the inverse of openStatus: status 1 sends mKPBZ '2', and status 0 sends
        // mKPBZ '1'.
        if (openStatus != 0) {
            mTradeRecordQBPC.mKPBZ = '2';
        } else {
            mTradeRecordQBPC.mKPBZ = '1';
        }

        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);

        mTradeRecordQBPC.mGDZH = gdzh;//股东账号
        mTradeRecordQBPC.mXWH = xwh;//席位号
        mTradeRecordQBPC.mSJType = '0';

        // When the two-step setting is off, the order is sent at once. When the setting is
        // missing, it defaults to true, which shows the confirmation dialog.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "Is XDCDFS_Set_XH", true)) {
            // 发送交易委托
            requestWTWithFlag(mTradeRecordQBPC, true);
        } else {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            } else {
                confirmDialog = new PbAlertDialog(getActivity()).builder();
            }
            confirmDialog.clear();
            confirmDialog.setTitle("委托确认").setOptionInfo(optionName, mTradeRecordQBPC.mStockCode, orderPrice, sL, null)
                    .setOptionJYLX(jyStr).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认全部平仓", new View.OnClickListener() {

                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view,PbXHTradeOrderFragment.class);
                            // 发送交易委托
                            requestWTWithFlag(mTradeRecordQBPC, true);
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view,PbXHTradeOrderFragment.class);
                    MethodInfo.onClickEventEnd();
                }
            }).show();
        }
    }
}
