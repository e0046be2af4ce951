package com.galrero.pbmobile.trade;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    ArrayList<PbStockSearchDataItem> searchItems;
    private EditText amountEdit;//数量
    ArrayList<PbStockSearchDataItem> filteredSearchItems;
    private int accountId;
    private int branchId;
    private char bsDirection;
    private char lastInputChar;
    private int[] requestCodes;
    private PbAlertDialog confirmDialog;
    ViewFlipper viewFlipper;
    private String entrustRemark;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public ArrayList<Integer> mWTRequestCodeArray;
    private PbStockRecord currentStock;
    int columnIndex;

    // 平今、平仓、开仓三类委托按数量是否大于0组合后弹出确认框
    private void showConfirmDialog(PbTradeLocalRecord buyRecord){
        String jyType = "";
        String jyType_fs = "";
        String jyType_zd = "";
        byte intervalCount = 0;
        byte intervalFlag = 0;
        // Each non-zero part sets one bit: 0x04 close-today, 0x02 close, 0x01 open. intervalCount
        // is the number of bits set. When all three are 0, no dialog is shown and nothing is sent.
        if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
            intervalCount++;
            intervalFlag |= 0x04;
        }
        if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
            intervalCount++;
            intervalFlag |= 0x02;
        }
        if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
            intervalCount++;
            intervalFlag |= 0x01;
        }

        // When all three parts are present, the buttons submit them in a fixed order: close-today,
        // then close, then open. The fields are read at click time, not when the dialog opens.
        if (intervalCount == 3) {
            if (mTradeRecordZDWTPJ.mMMLB == '0') {
                jyType = "买入平今";
            } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                jyType = "卖出平今";
            }

            if (mTradeRecordZDWTPC.mMMLB == '0') {
                jyType_fs = "买入平仓";
            } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                jyType_fs = "卖出平仓";
            }

            if (mTradeRecordZDWT.mMMLB == '0') {
                jyType_zd = "买入开仓";
            } else if (mTradeRecordZDWT.mMMLB == '1') {
                jyType_zd = "卖出开仓";
            }
            confirmDialog.setTitle("委托确认")
                    .setOptionInfo(currentStock.ContractName, currentStock.ExchContractID,
                            mTradeRecordZDWTPJ.mWTPrice, mTradeRecordZDWTPJ.mWTSL, null)
                    .setOptionJYLX(jyType)
                    .setKJFS()
                    .setOptionInfo_fs(currentStock.ContractName, currentStock.ExchContractID,
                            mTradeRecordZDWTPC.mWTPrice, mTradeRecordZDWTPC.mWTSL)
                    .setOptionJYLX_fs(jyType_fs)
                    .setKJZD()
                    .setOptionInfo_zd(currentStock.ContractName, currentStock.ExchContractID,
                            mTradeRecordZDWT.mWTPrice, mTradeRecordZDWT.mWTSL)
                    .setOptionJYLX_zd(jyType_zd)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbXHTradeOrderFragment.class);
                            requestSplitOrder(mTradeRecordZDWTPJ);
                            requestSplitOrder(mTradeRecordZDWTPC);
                            requestSplitOrder(mTradeRecordZDWT);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbXHTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .show();
        }

        if (intervalCount == 2) {
            // Copies are taken so the submitted orders keep the values shown in the dialog, even
            // if the shared fields are refilled before the click.
            final PbTradeLocalRecord newBuyRecord = new PbTradeLocalRecord();
            final PbTradeLocalRecord secondRecord = new PbTradeLocalRecord();

            newBuyRecord.clear();
            secondRecord.clear();
            // 0x06 is close-today plus close, 0x05 is close-today plus open, and 0x03 is close
            // plus open. The first record is always the one that closes, or the older-closing one,
            // and it is submitted first.
            if (intervalFlag == 0x06) {
                newBuyRecord.copy(mTradeRecordZDWTPJ);
                secondRecord.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    jyType = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    jyType = "卖出平今";
                }

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    jyType_fs = "买入平仓";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    jyType_fs = "卖出平仓";
                }
            } else if (intervalFlag == 0x05) {
                newBuyRecord.copy(mTradeRecordZDWTPJ);
                secondRecord.copy(mTradeRecordZDWT);

                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    jyType = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    jyType = "卖出平今";
                }

                if (mTradeRecordZDWT.mMMLB == '0') {
                    jyType_fs = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    jyType_fs = "卖出开仓";
                }
            } else if (intervalFlag == 0x03) {
                newBuyRecord.copy(mTradeRecordZDWTPC);
                secondRecord.copy(mTradeRecordZDWT);

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    jyType = "买入平仓";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    jyType = "卖出平仓";
                }

                if (mTradeRecordZDWT.mMMLB == '0') {
                    jyType_fs = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    jyType_fs = "卖出开仓";
                }
            }
            confirmDialog.setTitle("委托确认")
                    .setOptionInfo(currentStock.ContractName, currentStock.ExchContractID,
                            newBuyRecord.mWTPrice, newBuyRecord.mWTSL, null)
                    .setOptionJYLX(jyType)
                    .setKJFS()
                    .setOptionInfo_fs(currentStock.ContractName, currentStock.ExchContractID,
                            secondRecord.mWTPrice, secondRecord.mWTSL)
                    .setOptionJYLX_fs(jyType_fs)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbXHTradeOrderFragment.class);
                            requestSplitOrder(newBuyRecord);
                            requestSplitOrder(secondRecord);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbXHTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .show();

        }

        if (intervalCount == 1) {
            // Only one part is non-zero. 0x04, 0x02 and 0x01 pick which shared record is copied
            // and submitted.
            final PbTradeLocalRecord sgBuyRecord = new PbTradeLocalRecord();

            sgBuyRecord.clear();
            if (intervalFlag == 0x04) {
                sgBuyRecord.copy(mTradeRecordZDWTPJ);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    jyType = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    jyType = "卖出平今";
                }
            } else if (intervalFlag == 0x02) {
                sgBuyRecord.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    jyType = "买入平仓";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    jyType = "卖出平仓";
                }
            } else if (intervalFlag == 0x01) {
                sgBuyRecord.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWT.mMMLB == '0') {
                    jyType = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    jyType = "卖出开仓";
                }
            }
            confirmDialog.setTitle("委托确认")
                    .setOptionInfo(currentStock.ContractName, currentStock.ExchContractID,
                            sgBuyRecord.mWTPrice, sgBuyRecord.mWTSL, null)
                    .setOptionJYLX(jyType)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbXHTradeOrderFragment.class);
                            requestSplitOrder(sgBuyRecord);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbXHTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .show();
        }
    }

    // 自动分仓
    private void fillCloseRecords(PbTradeLocalRecord buyRecord) {
        // All three records are cleared and their quantities reset to "0" before anything else.
        // showConfirmDialog parses every mWTSL with Integer.valueOf, so none may stay empty or
        // hold values from an earlier order.
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";
        int pc_count = 0;
        int pj_count = 0;
        JSONObject result = getPositionData();

        if (result != null) {
            JSONArray array = (JSONArray) result.get("data");
            // With no position list, nothing can be closed, so the whole order is copied into the
            // open record. The early return skips the split below, leaving the close records at
            // "0".
            if (array == null) {
                mTradeRecordZDWT.mStockCode = buyRecord.mStockCode;
                mTradeRecordZDWT.mMarketCode = buyRecord.mMarketCode;
                mTradeRecordZDWT.mWTPrice = buyRecord.mWTPrice;
                mTradeRecordZDWT.mKPBZ = buyRecord.mKPBZ;
                mTradeRecordZDWT.mMMLB = buyRecord.mMMLB;
                mTradeRecordZDWT.mGDZH = buyRecord.mGDZH;
                mTradeRecordZDWT.mXWH = buyRecord.mXWH;
                mTradeRecordZDWT.mSJType = buyRecord.mSJType;
                mTradeRecordZDWT.mWTSL = buyRecord.mWTSL;
                return;
            } else {
                boolean bFindSpecificStock = false;
                for (int i = 0; i < array.size(); i++) {
                    JSONObject positionItem = (JSONObject) array.get(i);
                    String positionStockCode = positionItem.b("63");
                    String positionMarketID = positionItem.b("54");
                    String direction = positionItem.b("112");
                    // A position can only be closed by the opposite side, so a buy order ('0')
                    // matches positions whose direction is '1', and a sell order matches '0'.
                    char mmlb = '1';
                    if (buyRecord.mMMLB == '1')
                        mmlb = '0';
                    else
                        mmlb = '1';
                    if (buyRecord.mStockCode.equalsIgnoreCase(positionStockCode) && buyRecord.mMarketCode.equalsIgnoreCase(positionMarketID) &&
                            mmlb == direction.charAt(0)) {
                        mTradeRecordZDWTPJ.mStockCode = positionStockCode;
                        mTradeRecordZDWTPJ.mMarketCode = positionMarketID;
                        mTradeRecordZDWTPC.mStockCode = positionStockCode;
                        mTradeRecordZDWTPC.mMarketCode = positionMarketID;
                        mTradeRecordZDWT.mStockCode = positionStockCode;
                        mTradeRecordZDWT.mMarketCode = positionMarketID;

                        // Only markets that support close-today split positions by the field 742
                        // flag. Elsewhere, every match goes to the plain close record.
                        if (PbTradeData.IsTradeMarketSupportPingJin(buyRecord.mMarketCode)) {
                            String date = positionItem.b("742");
                            // When field 742 is missing, the position is treated as '2', which
                            // sends it down the close-today branch.
                            char positionType = '2';
                            if (date != null)
                                positionType = date.charAt(0);
                            boolean isPj = false;
                            if (positionType == '1')
                                isPj = false;
                            else if (positionType == '2')
                                isPj = true;

                            if (isPj) {
                                boolean isLastClosePriceZero = PbSTD.StringToValue(positionItem.b("112")) == 0.0F;

                                mTradeRecordZDWTPJ.mWTPrice = buyRecord.mWTPrice;
                                mTradeRecordZDWT.mWTPrice = buyRecord.mWTPrice;
                                String pcString = positionItem.b("137");
                                // When field 137 holds the marker string, the closable quantity is
                                // recomputed as field 135 minus the frozen amount from GetDJSL,
                                // clamped at 0. For example, 135 = "8" with 3 frozen gives 5. With
                                // 3 in 135 and 5 frozen, it gives 0, not -2.
                                if (pcString.equalsIgnoreCase("-99999999")) {
                                    int frozenAmount = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(positionStockCode, positionMarketID, isLastClosePriceZero, 0);
                                    pcString = positionItem.b("135");
                                    int mcSl = Integer.valueOf(pcString) - frozenAmount;
                                    if (mcSl < 0)
                                        mcSl = 0;

                                    pcString = PbSTD.IntToString(mcSl);
                                }
                                // Each matching position overwrites pj_count rather than adding to
                                // it. The last matching today-position in the array wins.
                                pj_count = Integer.valueOf(pcString);
                                // '2' marks this record as close-today and '1' below marks close.
                                // The open record keeps the caller's mKPBZ.
                                mTradeRecordZDWTPJ.mKPBZ = '2';
                                mTradeRecordZDWTPJ.mMMLB = buyRecord.mMMLB;
                                mTradeRecordZDWT.mKPBZ = buyRecord.mKPBZ;
                                mTradeRecordZDWT.mMMLB = buyRecord.mMMLB;
                                mTradeRecordZDWTPJ.mGDZH = buyRecord.mGDZH;
                                mTradeRecordZDWTPJ.mXWH = buyRecord.mXWH;
                                mTradeRecordZDWTPJ.mSJType = buyRecord.mSJType;
                                mTradeRecordZDWT.mGDZH = buyRecord.mGDZH;
                                mTradeRecordZDWT.mXWH = buyRecord.mXWH;
                                mTradeRecordZDWT.mSJType = buyRecord.mSJType;
                            } else {
                                boolean isLastClosePriceZero = PbSTD.StringToValue(positionItem.b("112")) == 0.0F;

                                mTradeRecordZDWTPC.mWTPrice = buyRecord.mWTPrice;
                                mTradeRecordZDWT.mWTPrice = buyRecord.mWTPrice;
                                String pcString = positionItem.b("137");
                                if (pcString.equalsIgnoreCase("-99999999")) {
                                    int frozenAmount = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(positionStockCode, positionMarketID, isLastClosePriceZero, 0);
                                    pcString = positionItem.b("135");
                                    int mcSl = Integer.valueOf(pcString) - frozenAmount;
                                    if (mcSl < 0)
                                        mcSl = 0;

                                    pcString = PbSTD.IntToString(mcSl);
                                }
                                // Each matching position overwrites pc_count, so the last matching
                                // non-today position in the array decides the value.
                                pc_count = Integer.valueOf(pcString);
                                mTradeRecordZDWTPC.mKPBZ = '1';
                                mTradeRecordZDWTPC.mMMLB = buyRecord.mMMLB;
                                mTradeRecordZDWT.mKPBZ = buyRecord.mKPBZ;
                                mTradeRecordZDWT.mMMLB = buyRecord.mMMLB;
                                mTradeRecordZDWTPC.mGDZH = buyRecord.mGDZH;
                                mTradeRecordZDWTPC.mXWH = buyRecord.mXWH;
                                mTradeRecordZDWTPC.mSJType = buyRecord.mSJType;
                                mTradeRecordZDWT.mGDZH = buyRecord.mGDZH;
                                mTradeRecordZDWT.mXWH = buyRecord.mXWH;
                                mTradeRecordZDWT.mSJType = buyRecord.mSJType;
                            }

                        } else {
                            boolean isLastClosePriceZero = PbSTD.StringToValue(positionItem.b("112")) == 0.0F;

                            mTradeRecordZDWTPC.mWTPrice = buyRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = buyRecord.mWTPrice;
                            String pcString = positionItem.b("137");
                            if (pcString.equalsIgnoreCase("-99999999")) {
                                int frozenAmount = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(positionStockCode, positionMarketID, isLastClosePriceZero, 0);
                                pcString = positionItem.b("135");
                                int mcSl = Integer.valueOf(pcString) - frozenAmount;
                                if (mcSl < 0)
                                    mcSl = 0;

                                pcString = PbSTD.IntToString(mcSl);
                            }
                            pc_count = Integer.valueOf(pcString);
                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWTPC.mMMLB = buyRecord.mMMLB;
                            mTradeRecordZDWT.mKPBZ = buyRecord.mKPBZ;
                            mTradeRecordZDWT.mMMLB = buyRecord.mMMLB;
                            mTradeRecordZDWTPC.mGDZH = buyRecord.mGDZH;
                            mTradeRecordZDWTPC.mXWH = buyRecord.mXWH;
                            mTradeRecordZDWTPC.mSJType = buyRecord.mSJType;
                            mTradeRecordZDWT.mGDZH = buyRecord.mGDZH;
                            mTradeRecordZDWT.mXWH = buyRecord.mXWH;
                            mTradeRecordZDWT.mSJType = buyRecord.mSJType;
                        }
                        bFindSpecificStock = true;
                    }
                }

                // No opposite-side position for this contract and market: the open record gets the
                // caller's full quantity, and the split below then assigns it all to kpSl.
                if (!bFindSpecificStock) {
                    mTradeRecordZDWT.mStockCode = buyRecord.mStockCode;
                    mTradeRecordZDWT.mMarketCode = buyRecord.mMarketCode;
                    mTradeRecordZDWT.mWTSL = buyRecord.mWTSL;
                    mTradeRecordZDWT.mWTPrice = buyRecord.mWTPrice;
                    mTradeRecordZDWT.mKPBZ = buyRecord.mKPBZ;
                    mTradeRecordZDWT.mMMLB = buyRecord.mMMLB;
                    mTradeRecordZDWT.mGDZH = buyRecord.mGDZH;
                    mTradeRecordZDWT.mXWH = buyRecord.mXWH;
                    mTradeRecordZDWT.mSJType = buyRecord.mSJType;
                }
            }
        }

        // buyRecord.mWTSL must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException. If result is null, the loop never runs and the whole quantity
        // ends up here as the opening part.
        int iTotal = Integer.valueOf(buyRecord.mWTSL);
        // Worked split, with today-close capacity 3 and older-close capacity 4. An order of 10
        // uses both in full and opens 3. An order of 5 takes all 3 from today and 2 from older
        // positions, opening 0. An order of 2 takes 2 from today only. Today's positions are
        // always used before older ones.
        if (iTotal >= (pj_count + pc_count)) {
            // 平今、平仓数量全部使用，余下的开仓
        } else if (iTotal > pj_count) {
            pc_count = iTotal - pj_count;
        } else {
            pj_count = iTotal;
            pc_count = 0;
        }

        // Never negative, because the branches above cap pj_count + pc_count at iTotal. This is
        // the part that opens a new position.
        int kpSl = iTotal - pc_count - pj_count;//（自动净仓）下开仓数量
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(pj_count);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(pc_count);
        mTradeRecordZDWT.mWTSL = String.valueOf(kpSl);
    }

    /**
     * Nothing is sent when no contract is selected. Market, shareholder account, seat and trade
     * code all come from currentStock through the current trade data.
     */
    private void submitOrders() {
        if (currentStock == null) {
            return;
        }

        // The quote market and group offset are mapped to the trade market. Both the account
        // lookup and the seat lookup below depend on this value.
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(currentStock.MarketID, currentStock.GroupOffset);
        String gdh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);

        String itemCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(currentStock.ContractID, currentStock.ExchContractID, currentStock.MarketID);

        // A setting of 0 or below disables splitting, and so does an amount not above the setting.
        // Either way, the order goes out as a single request.
        int iDefaultWtSlCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
        // The quantity comes from the edit box through PbSTD.StringToInt. Splitting only happens
        // when this parsed value exceeds the default setting.
        int amount = PbSTD.StringToInt(amountEdit.getText().toString());// 委托数量
        if (iDefaultWtSlCount > 0 && iDefaultWtSlCount < amount) {// 超过默认拆单数量时拆单申报
            if (mWTRequestCodeArray == null)
                mWTRequestCodeArray = new ArrayList<Integer>();
            mWTRequestCodeArray.clear();

            // Split example with a setting of 10 and an amount of 25: requests of 10, 10 and 5 are
            // sent in that order. Each request code is kept in mWTRequestCodeArray, which is
            // cleared first so only this batch is tracked.
            while (amount > 0) {
                int iDoubleSl = iDefaultWtSlCount;
                if (amount > iDefaultWtSlCount) {
                    amount = amount - iDefaultWtSlCount;
                } else {
                    iDoubleSl = amount;
                    amount = 0;
                }

                String sDoubleSl = PbSTD.IntToString(iDoubleSl);
                int requestCode = PbJYDataManager.getInstance().Request_WT(-1, accountId, branchId, tradeMarket, itemCode, bsDirection, lastInputChar,
                        sDoubleSl, entrustRemark, gdh, xwh, 0, getDirectionFlag(), "1");
                mWTRequestCodeArray.add(Integer.valueOf(requestCode));
                // This sleep runs after every chunk, including the last, and it blocks the calling
                // thread for m_wtIntervalTime each time. Three chunks mean three waits before
                // showProgress.
                try {
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime); //时间间隔
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            showProgress();
        } else {
            // The unsplit order passes the raw edit text as the quantity, and its request code is
            // stored in slot 5 of requestCodes, not in mWTRequestCodeArray.
            requestCodes[5] = PbJYDataManager.getInstance().Request_WT(-1, accountId, branchId, tradeMarket, itemCode, bsDirection, lastInputChar,
                    amountEdit.getText().toString(), entrustRemark, gdh, xwh, 0, getDirectionFlag(), "1");
            showProgress();
        }
    }

}
