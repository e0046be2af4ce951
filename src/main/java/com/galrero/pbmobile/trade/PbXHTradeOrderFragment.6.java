package com.galrero.pbmobile.trade;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    ArrayList<PbStockSearchDataItem> searchItems;
    private EditText priceEdit;
    private EditText volumeEdit;
    ArrayList<PbStockSearchDataItem> filteredSearchItems;
    private int accountId;
    private int branchId;
    private char bsDirection;
    private char lastInputChar;
    private PbAlertDialog confirmDialog;
    ViewFlipper viewFlipper;
    private String fixedPrice;
    private String entrustRemark;
    private RadioGroup khZlGroup;
    private RadioGroup modeRadioGroup;
    private int buyModeCode = 200;
    private PbCodeInfo currentCodeInfo;
    private PbStockRecord currentStock;
    private int currentInputDirection;
    int filterSize;
    boolean alertSuppressed;


    /**
     * Builds a full close of the hold at pos plus an opposite opening of the same size, then
     * either sends both through PbXhKJFSManager or asks for confirmation first. Returns silently
     * when there is no hold item at pos.
     */
    private void confirmQuickOrder(int pos) {

        PbJYDataManager.getInstance().resetOnlineTime();


        JSONObject item = getHoldStockItem(pos);

        if (item == null) {
            return;
        }


        boolean isZero = PbSTD.StringToValue(item.getAsString("112")) == 0;
        String tradeCode = item.getAsString("64");
        if (tradeCode == null || tradeCode.isEmpty()) {
            tradeCode = item.getAsString("63");
        }

        String stockCode = item.getAsString("63");
        String marketCode = item.getAsString("54");
        String kpbzStr = item.getAsString("742");
        // A missing field "742" defaults to '2', which selects the frozen-quantity lookup
        // GetJCDJSL and close flag '2'. Any value other than '1' or '2' leaves kcpcFlag false, the
        // same as '1'.
        char kpbz = '2';
        if (kpbzStr != null) {
            kpbz = kpbzStr.charAt(0);
        }
        boolean kcpcFlag = false;
        if (kpbz == '1') {
            kcpcFlag = false;
        } else if (kpbz == '2') {
            kcpcFlag = true;
        }
        String kyslStr = item.getAsString("137");
        // The value -99999999 in field "137" marks an available quantity the record does not
        // carry, so it is rebuilt as field "135" minus the frozen quantity, floored at 0. Example:
        // 135 = "10", frozen 3 gives "7"; frozen 12 gives "0". Field "135" must parse as an
        // integer or Integer.valueOf throws.
        if (kyslStr.equalsIgnoreCase("-99999999")) {
            int djsl;
            if (kcpcFlag) {
                djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(stockCode, marketCode, isZero, 0);

            } else {
                djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, isZero, 0);
            }
            kyslStr = PbSTD.IntToString(Integer.valueOf(item.getAsString("135")) - djsl >= 0 ? (Integer.valueOf(item.getAsString("135")) - djsl) : 0);
        }
        //全平操作记录
        mTradeRecordQBPC.clear();
        //自动平开操作记录
        mTradeRecordKJFS.clear();
        mTradeRecordQBPC.mMarketCode = marketCode;
        mTradeRecordKJFS.mMarketCode = marketCode;
        mTradeRecordQBPC.mStockCode = stockCode;
        mTradeRecordKJFS.mStockCode = stockCode;


        String buysell;
        // The closing side is the opposite of the position side: field "112" starting with '0'
        // closes by selling (mMMLB '1'), otherwise by buying (mMMLB '0'). An empty field "112"
        // makes charAt throw.
        if (item.getAsString("112").charAt(0) == '0') {
            buysell = "卖出平仓";
            mTradeRecordQBPC.mMMLB = '1';
        } else {
            buysell = "买入平仓";
            mTradeRecordQBPC.mMMLB = '0';
        }
        String openClose = "";
        // The reopen record takes the same direction as the close, so a long position closed by
        // selling is reopened as a short, which makes this a reverse rather than a plain close.
        if (mTradeRecordQBPC.mMMLB == '0') {
            openClose = "买入开仓";
            mTradeRecordKJFS.mMMLB = '0';
        } else if (mTradeRecordQBPC.mMMLB == '1') {
            openClose = "卖出开仓";
            mTradeRecordKJFS.mMMLB = '1';
        }
        StringBuffer hqStockCode = new StringBuffer();
        StringBuffer hqMarketCode = new StringBuffer();
        int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, hqStockCode, hqMarketCode);

        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, (short) hqMarketID, hqStockCode.toString(), false);

        int openClosePriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultKJFSMode_XH", 0);

        String closedPrice = getOrderInputText(openClosePriceMode, stockRecord, mTradeRecordQBPC.mMMLB, false);
        String openPrice = getOrderInputText(openClosePriceMode, stockRecord, mTradeRecordKJFS.mMMLB, false);


        // Modes 0, 1 and 2 all require usable close and open prices. If either converts to 0 the
        // order is refused before any record is filled, and the records keep only their market,
        // code and direction.
        if (openClosePriceMode == 0 || openClosePriceMode == 2 || openClosePriceMode == 1) {
            float fClosePrice = PbSTD.StringToValue(closedPrice);
            float fOpenPrice = PbSTD.StringToValue(openPrice);
            if (fClosePrice == 0 || fOpenPrice == 0) {
                new PbAlertDialog(mActivity).builder().setTitle("提示")
                        .setMsg("无法获取正确的价格")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
                                MethodInfo.onClickEventEnd();
                            }
                        }).show();
                return;
            }
        }

        mTradeRecordQBPC.mWTPrice = closedPrice;
        mTradeRecordKJFS.mWTPrice = openPrice;

        // Both legs use the same quantity, so the reopened position is as large as the closed one.
        mTradeRecordQBPC.mWTSL = kyslStr;
        mTradeRecordKJFS.mWTSL = kyslStr;


        if (kcpcFlag) {
            mTradeRecordQBPC.mKPBZ = '2';
        } else {
            mTradeRecordQBPC.mKPBZ = '1';
        }
        mTradeRecordKJFS.mKPBZ = '0';//开仓
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);


        mTradeRecordQBPC.mGDZH = gdzh;
        mTradeRecordQBPC.mXWH = xwh;
        mTradeRecordQBPC.mSJType = '0';

        mTradeRecordKJFS.mGDZH = gdzh;
        mTradeRecordKJFS.mXWH = xwh;
        mTradeRecordKJFS.mSJType = '0';


        // One dialog instance is reused: an open one is dismissed and cleared before it is
        // rebuilt, so two confirmations never show at once.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        confirmDialog.clear();
        // The cid is captured when the dialog is built, so a confirm tapped later is still sent
        // with the cid current at that time.
        final int cid = PbJYDataManager.getInstance().getCurrentCid();
        // The preference defaults to true, so the confirmation dialog is shown unless the setting
        // was stored as false, in which case the reverse is sent at once.
        final boolean xdcdfsNotSet = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true);
        if (!xdcdfsNotSet) {
            PbXhKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
            PbXhKJFSManager.getInstance().processKJFS(accountId, branchId, cid);
        } else {
            confirmDialog.setTitle("委托确认")
                    .setOptionInfo(tradeCode,
                            mTradeRecordQBPC.mStockCode,
                            mTradeRecordQBPC.mWTPrice,
                            mTradeRecordQBPC.mWTSL,
                            null).setOptionJYLX(buysell).setKJFS()
                    .setOptionInfo_fs(tradeCode, mTradeRecordKJFS.mStockCode,
                            mTradeRecordKJFS.mWTPrice, mTradeRecordKJFS.mWTSL)
                    .setOptionJYLX_fs(openClose)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认快捷反手", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
                            PbXhKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
                            PbXhKJFSManager.getInstance().processKJFS(accountId, branchId, cid);
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
                    MethodInfo.onClickEventEnd();
                }
            }).show();
        }
    }


    public PbTradeLocalRecord mTradeRecordQBPC;//全部平仓
    public PbTradeLocalRecord mTradeRecordKJFS;//快捷反手
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;

    /**
     * Switches the current contract. Deal and trend records are cleared first so data of the
     * previous contract is not shown against the new one, and the global current option is set
     * before listeners are notified.
     */
    private void setSelectedOption(PbNameTableItem item) {
        clearDealRecords();
        clearTrendRecords();
        PbCodeInfo selectedOption = new PbCodeInfo();
        selectedOption.MarketID = item.MarketID;
        selectedOption.ContractID = item.ContractID;
        selectedOption.GroupFlag = item.GroupFlag;
        selectedOption.ContractName = item.ContractName;
        selectedOption.GroupFlag = item.GroupFlag;

        currentCodeInfo = selectedOption;

        //记录当前合约
        PbGlobalData.getInstance().setCurrentOption(currentCodeInfo);


        JSONObject json = getHoldListJson();
        if (json != null) {
            JSONArray jsonArray = (JSONArray) json.get("data");
        }
        onCurrentOptionChanged("", false, currentCodeInfo);

    }


    /**
     * 从持仓列表中计算合约的可用数量
     *
     * @param selectedOption currentOption
     * @param jsonArray      持仓信息
     * @return Nullable
     */
    @Nullable
    @Deprecated
    private String calcAvailableVolume(PbCodeInfo selectedOption, JSONArray jsonArray) {
        if (jsonArray == null || selectedOption == null) {
            return null;
        }

        String currentKyslStr = "0";
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject item = (JSONObject) jsonArray.get(i);
            String code = item.getAsString("63");
            String marketCode = item.getAsString("54");
            if (code.equalsIgnoreCase(selectedOption.ContractID)
                    && marketCode.equalsIgnoreCase(String.valueOf(selectedOption.MarketID))) {
                currentKyslStr = item.getAsString("137");
                float pcjj = PbSTD.StringToValue(item.getAsString("112"));
                boolean isZero = pcjj == 0;
                String kpbz = item.getAsString("742");
                char kcpcFlag = '2';
                if (kpbz != null) {
                    kcpcFlag = kpbz.charAt(0);
                }
                boolean kcpcFlag_b = false;
                if (kcpcFlag == '1') {
                    kcpcFlag_b = false;
                } else if (kcpcFlag == '2') {
                    kcpcFlag_b = true;
                }

                if (currentKyslStr.equalsIgnoreCase("-99999999")) {
                    int djsl;
                    // This branch order is the reverse of confirmQuickOrder: a close flag of '1'
                    // uses GetDJSL and '2' uses GetJCDJSL, the same pairing in both places.
                    if (!kcpcFlag_b) {
                        djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(code, marketCode, isZero, 0);
                    } else {
                        djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(code, marketCode, isZero, 0);
                    }
                    currentKyslStr = PbSTD.IntToString(Integer.valueOf(item.getAsString("135")) - djsl >= 0 ? (Integer.valueOf(item.getAsString("135")) - djsl) : 0);
                }
            }
        }
        if (currentKyslStr.equalsIgnoreCase("0")) {
            currentKyslStr = "";
        }
        return currentKyslStr;
    }


    /**
     * orderMode 100 buys and 101 sells. Other values leave title and label empty and reuse the
     * previous bsDirection and lastInputChar.
     */
    private void submitOrder(int orderMode) {
        if (currentStock == null) {
            return;
        }
        PbJYDataManager.getInstance().resetOnlineTime();
        if (priceEdit.getText().toString().isEmpty()) {
            new PbAlertDialog(mActivity).builder().setTitle("提示")
                    .setMsg("请输入委托价格")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
            return;
        }
        String volume = volumeEdit.getText().toString();
        if (volume.isEmpty()) {
            new PbAlertDialog(mActivity).builder().setTitle("提示")
                    .setMsg("请输入委托数量")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
            return;
        }

        boolean isAutoAction = false;
        String title = "";
        String label = "";


        // Stock markets always open or sell plainly with flag '0'. Other markets map buyModeCode
        // 200 to an automatic open or close, 201 to open ('0'), 202 to close ('1') and 203 to
        // close today ('2').
        if (orderMode == 100) {
            if (PbDataTools.isStockCash_GuPiao(currentStock.MarketID)) {
                title = "确认买入";
                bsDirection = '0';
                lastInputChar = '0';
                label = "买入";
            } else {
                if (buyModeCode == 200) {
                    isAutoAction = true;
                    title = "确认自动买入开仓";
                    bsDirection = '0';
                    lastInputChar = '0';
                    label = "买入开仓";
                } else if (buyModeCode == 201) {
                    title = "确认买入开仓";
                    bsDirection = '0';
                    lastInputChar = '0';
                    label = "买入开仓";
                } else if (buyModeCode == 202) {
                    title = "确认买入平仓";
                    bsDirection = '0';
                    lastInputChar = '1';
                    label = "买入平仓";
                } else if (buyModeCode == 203) {
                    title = "确认买入平今";
                    bsDirection = '0';
                    lastInputChar = '2';
                    label = "买入平今";
                }
            }
        } else if (orderMode == 101) {
            if (PbDataTools.isStockCash_GuPiao(currentStock.MarketID)) {
                title = "确认卖出";
                bsDirection = '1';
                lastInputChar = '0';
                label = "卖出";
            } else {
                if (buyModeCode == 200) {
                    isAutoAction = true;
                    title = "确认自动卖出开仓";
                    bsDirection = '1';
                    lastInputChar = '0';
                    label = "卖出开仓";
                } else if (buyModeCode == 201) {
                    title = "确认卖出开仓";
                    bsDirection = '1';
                    lastInputChar = '0';
                    label = "卖出开仓";
                } else if (buyModeCode == 202) {
                    title = "确认卖出平仓";
                    bsDirection = '1';
                    lastInputChar = '1';
                    label = "卖出平仓";
                } else if (buyModeCode == 203) {
                    title = "确认卖出平今";
                    bsDirection = '1';
                    lastInputChar = '2';
                    label = "卖出平今";
                }
            }
        }

        if (isAutoAction == false) {
            String priceText = getPriceText(bsDirection);
            // The zero-price check applies only to input directions 0, 1 and 2, so other
            // directions may send a price that converts to 0.
            if ((currentInputDirection == 0)
                    || currentInputDirection == 2
                    || (currentInputDirection == 1)) {
                if (PbSTD.StringToValue(priceText) == 0) {
                    new PbAlertDialog(mActivity).builder().setTitle("提示")
                            .setMsg("无法获取正确的价格")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            }).show();
                    return;
                }
            }
            entrustRemark = priceText;
            if (fixedPrice != null) {
                if (fixedPrice.isEmpty() == false) {
                    // A market-price order shows the fixed price instead of the "市价" text when one
                    // is set, both in the dialog and in the record.
                    if (entrustRemark.equalsIgnoreCase("市价")) {
                        entrustRemark = fixedPrice;
                    }
                }
            }
            final boolean xdcdfsNotSet = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true);

            if (!xdcdfsNotSet) {
                submitOrders();
            } else {
                //弹框
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                } else {
                    confirmDialog = new PbAlertDialog(getActivity()).builder();
                }
                confirmDialog.clear();
                confirmDialog.setTitle("委托确认")
                        .setOptionInfo(currentStock.ContractName,
                                currentStock.ExchContractID,
                                entrustRemark,
                                volume,
                                null).setOptionJYLX(label)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton(title, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
                                submitOrders();
                                MethodInfo.onClickEventEnd();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
            }
        } else {
            //自动买卖操作处理
            String priceText = getPriceText(bsDirection);
            if ((currentInputDirection == 0)
                    || currentInputDirection == 2
                    || (currentInputDirection == 1)) {
                if (PbSTD.StringToValue(priceText) == 0) {
                    new PbAlertDialog(mActivity).builder().setTitle("提示")
                            .setMsg("无法获取正确的价格")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            }).show();
                    return;
                }
            }
            entrustRemark = priceText;
            if (fixedPrice != null) {
                if (fixedPrice.isEmpty() == false) {
                    if (entrustRemark.equalsIgnoreCase("市价")) {
                        entrustRemark = fixedPrice;
                    }
                }
            }
            PbTradeLocalRecord newRec = new PbTradeLocalRecord();
            String marketCodeTrade = PbTradeData.GetTradeMarketFromHQMarket(currentStock.MarketID, currentStock.GroupOffset);
            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCodeTrade, "");
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCodeTrade);
            String stockCodeTrade = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(currentStock.ContractID, currentStock.ExchContractID, currentStock.MarketID);

            newRec.mMarketCode = marketCodeTrade;
            newRec.mStockCode = stockCodeTrade;
            newRec.mMMLB = bsDirection;
            newRec.mKPBZ = lastInputChar;
            newRec.mWTSL = volumeEdit.getText().toString();
            newRec.mWTPrice = entrustRemark;
            newRec.mGDZH = gdzh;
            newRec.mXWH = xwh;
            //组合平开
            fillCloseRecords(newRec);
            //下单
            final boolean xdcdfsNotSet = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true);

            if (!xdcdfsNotSet) {
                // Parts are sent in the order close-today, close, then open, so holds are released
                // before new ones are opened. The unsplit record is sent only when all three
                // quantities are 0.
                if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
                    requestSplitOrder(mTradeRecordZDWTPJ);
                }
                if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
                    requestSplitOrder(mTradeRecordZDWTPC);
                }
                if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
                    requestSplitOrder(mTradeRecordZDWT);
                }
                if (!(Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0 || Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0
                        || Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0)) {
                    requestSplitOrder(newRec);
                }
            } else {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                } else {
                    confirmDialog = new PbAlertDialog(getActivity()).builder();
                }
                confirmDialog.clear();
                showConfirmDialog(newRec);
            }
        }
    }


}
