package com.galrero.pbmobile.trade.tradedetailpages;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.Timer;

@Instrumented
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
        implements View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener {
    private boolean hqEnabled = false;

    private TradeOrderManager orderManager;
    // 数字键盘的实例
    private PbNewStockDigitKeyBoard digitKeyBoard;
    // 期货字母键盘的实例
    private PbNewQHStockZMKeyBoard qhKeyBoard;

    private PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;
    private PbAlertDialog alertDialog2;
    private Dialog circleProgressDialog;
    private Timer refreshTimer;

    boolean flagC = false;
    boolean flagD = false;
    BroadcastReceiver broadcastReceiver;

    private void showEntrustConfirm(PbTradeLocalRecord record) {
        String srTipsMain = "";
        String srTipsFS = "";
        String srTipsZD = "";
        PbTradeLocalRecord record1 = new PbTradeLocalRecord();
        PbTradeLocalRecord record2 = new PbTradeLocalRecord();
        new PbTradeLocalRecord();
        // 位标记：0x04 平今，0x02 平仓，0x01 开仓
        byte flag = 0;
        int type = 0;
        // The quantity string is parsed and cast to int, so a fractional quantity below 1 counts
        // as no leg.
        if ((int) PbSTD.StringToValue(orderManager.mTradeRecordZDWTPJ.mWTSL) > 0) {
            type++;
            flag |= 0x04;
        }
        if ((int) PbSTD.StringToValue(orderManager.mTradeRecordZDWTPC.mWTSL) > 0) {
            type++;
            flag |= 0x02;
        }
        if ((int) PbSTD.StringToValue(orderManager.mTradeRecordZDWT.mWTSL) > 0) {
            type++;
            flag |= 0x01;
        }

        // Every row shows the open leg's price, even the rows for the closing legs.
        String szPrice = orderManager.mTradeRecordZDWT.mWTPrice;

        // FOK is tested before FAK, so when both flags are set the label shows FOK only.
        if (orderManager.mbFok) {
            szPrice = String.format("限价%s FOK", szPrice);
        } else if (orderManager.mbFak) {
            szPrice = String.format("限价%s FAK", szPrice);
        }

        // All three legs are set, so the dialog shows three rows in a fixed order: close-today,
        // close, then open. The confirm button sends them in that same order.
        if (type == 3) {
            // An mMMLB of '0' is labelled buy and '1' is labelled sell. Any other value leaves the
            // label empty.
            if (orderManager.mTradeRecordZDWTPJ.mMMLB == '0') {
                srTipsMain = "买入平今(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPJ.mTBBZ);
            } else if (orderManager.mTradeRecordZDWTPJ.mMMLB == '1') {
                srTipsMain = "卖出平今(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPJ.mTBBZ);
            }

            if (orderManager.mTradeRecordZDWTPC.mMMLB == '0') {
                srTipsFS = "买入平仓(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPC.mTBBZ);
            } else if (orderManager.mTradeRecordZDWTPC.mMMLB == '1') {
                srTipsFS = "卖出平仓(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPC.mTBBZ);
            }

            if (orderManager.mTradeRecordZDWT.mMMLB == '0') {
                srTipsZD = "买入开仓" + getTbbzLabel(orderManager.mTradeRecordZDWT.mTBBZ);
            } else if (orderManager.mTradeRecordZDWT.mMMLB == '1') {
                srTipsZD = "卖出开仓" + getTbbzLabel(orderManager.mTradeRecordZDWT.mTBBZ);
            }

            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(orderManager.mOptionData.ContractName, orderManager.mOptionData.ExchContractID, szPrice, orderManager.mTradeRecordZDWTPJ.mWTSL, null)
                    .setOptionJYLX(srTipsMain)
                    .setKJFS()
                    .setOptionInfo_fs(orderManager.mOptionData.ContractName, orderManager.mOptionData.ExchContractID, szPrice, orderManager.mTradeRecordZDWTPC.mWTSL)
                    .setOptionJYLX_fs(srTipsFS)
                    .setKJZD()
                    .setOptionInfo_zd(orderManager.mOptionData.ContractName, orderManager.mOptionData.ExchContractID, szPrice, orderManager.mTradeRecordZDWT.mWTSL)
                    .setOptionJYLX_zd(srTipsZD)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                            orderManager.requestWT(orderManager.mTradeRecordZDWTPJ, false, PbNewTradeOrderFragment.this);
                            orderManager.requestWT(orderManager.mTradeRecordZDWTPC, false, PbNewTradeOrderFragment.this);
                            orderManager.requestWT(orderManager.mTradeRecordZDWT, false, PbNewTradeOrderFragment.this);
                            resetFokFakStatus();
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                    MethodInfo.onClickEventEnd();
                }
            }).show();
        }

        // Two legs are set. They are copied into record1 and record2 in the order close-today,
        // close, open, so the leg that comes first always fills the main row. The confirm button
        // then sends record1 before record2.
        if (type == 2) {
            record1.clear();
            record2.clear();
            if (flag == (0x04 | 0x02)) {
                record1.copy(orderManager.mTradeRecordZDWTPJ);
                record2.copy(orderManager.mTradeRecordZDWTPC);

                if (orderManager.mTradeRecordZDWTPJ.mMMLB == '0') {
                    srTipsMain = "买入平今(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPJ.mTBBZ);
                } else if (orderManager.mTradeRecordZDWTPJ.mMMLB == '1') {
                    srTipsMain = "卖出平今(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPJ.mTBBZ);
                }

                if (orderManager.mTradeRecordZDWTPC.mMMLB == '0') {
                    srTipsFS = "买入平仓(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPC.mTBBZ);
                } else if (orderManager.mTradeRecordZDWTPC.mMMLB == '1') {
                    srTipsFS = "卖出平仓(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPC.mTBBZ);
                }
            } else if (flag == (0x04 | 0x01)) {
                record1.copy(orderManager.mTradeRecordZDWTPJ);
                record2.copy(orderManager.mTradeRecordZDWT);

                if (orderManager.mTradeRecordZDWTPJ.mMMLB == '0') {
                    srTipsMain = "买入平今(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPJ.mTBBZ);
                } else if (orderManager.mTradeRecordZDWTPJ.mMMLB == '1') {
                    srTipsMain = "卖出平今(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPJ.mTBBZ);
                }

                if (orderManager.mTradeRecordZDWT.mMMLB == '0') {
                    srTipsFS = "买入开仓" + getTbbzLabel(orderManager.mTradeRecordZDWT.mTBBZ);
                } else if (orderManager.mTradeRecordZDWT.mMMLB == '1') {
                    srTipsFS = "卖出开仓" + getTbbzLabel(orderManager.mTradeRecordZDWT.mTBBZ);
                }

            } else if (flag == (0x02 | 0x01)) {
                record1.copy(orderManager.mTradeRecordZDWTPC);
                record2.copy(orderManager.mTradeRecordZDWT);

                if (orderManager.mTradeRecordZDWTPC.mMMLB == '0') {
                    srTipsMain = "买入平仓(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPC.mTBBZ);
                } else if (orderManager.mTradeRecordZDWTPC.mMMLB == '1') {
                    srTipsMain = "卖出平仓(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPC.mTBBZ);
                }

                if (orderManager.mTradeRecordZDWT.mMMLB == '0') {
                    srTipsFS = "买入开仓" + getTbbzLabel(orderManager.mTradeRecordZDWT.mTBBZ);
                } else if (orderManager.mTradeRecordZDWT.mMMLB == '1') {
                    srTipsFS = "卖出开仓" + getTbbzLabel(orderManager.mTradeRecordZDWT.mTBBZ);
                }
            }

            // The quantities come from the copied records, not the manager fields, so each row
            // matches the leg that will be sent.
            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(orderManager.mOptionData.ContractName, orderManager.mOptionData.ExchContractID, szPrice, record1.mWTSL, null)
                    .setOptionJYLX(srTipsMain)
                    .setKJFS()
                    .setOptionInfo_fs(orderManager.mOptionData.ContractName, orderManager.mOptionData.ExchContractID, szPrice, record2.mWTSL)
                    .setOptionJYLX_fs(srTipsFS)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                            // In the three-leg and two-leg paths, every request passes false and
                            // the FOK/FAK flags are reset afterwards.
                            orderManager.requestWT(record1, false, PbNewTradeOrderFragment.this);
                            orderManager.requestWT(record2, false, PbNewTradeOrderFragment.this);
                            resetFokFakStatus();
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                    MethodInfo.onClickEventEnd();
                }
            }).show();
        }
        // One leg is set, so only the main row is shown. No extra rows are added.
        if (type == 1) {
            record1.clear();
            if (flag == 0x04)//平今
            {
                record1.copy(orderManager.mTradeRecordZDWTPJ);
                if (orderManager.mTradeRecordZDWTPJ.mMMLB == '0') {
                    srTipsMain = "买入平今(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPJ.mTBBZ);
                } else if (orderManager.mTradeRecordZDWTPJ.mMMLB == '1') {
                    srTipsMain = "卖出平今(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPJ.mTBBZ);
                }
            } else if (flag == 0x02)//平仓
            {
                record1.copy(orderManager.mTradeRecordZDWTPC);
                if (orderManager.mTradeRecordZDWTPC.mMMLB == '0') {
                    srTipsMain = "买入平仓(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPC.mTBBZ);
                } else if (orderManager.mTradeRecordZDWTPC.mMMLB == '1') {
                    srTipsMain = "卖出平仓(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPC.mTBBZ);
                }
            } else if (flag == 0x01)//开仓
            {
                record1.copy(orderManager.mTradeRecordZDWT);
                if (orderManager.mTradeRecordZDWT.mMMLB == '0') {
                    srTipsMain = "买入开仓" + getTbbzLabel(orderManager.mTradeRecordZDWT.mTBBZ);
                } else if (orderManager.mTradeRecordZDWT.mMMLB == '1') {
                    srTipsMain = "卖出开仓" + getTbbzLabel(orderManager.mTradeRecordZDWT.mTBBZ);
                }
            }

            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(orderManager.mOptionData.ContractName, orderManager.mOptionData.ExchContractID, szPrice, record1.mWTSL, null)
                    .setOptionJYLX(srTipsMain)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                            // The single-leg path passes true to requestWT and does not call
                            // resetFokFakStatus here, unlike the multi-leg paths.
                            orderManager.requestWT(record1, true, PbNewTradeOrderFragment.this);
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                    MethodInfo.onClickEventEnd();
                }
            }).show();
        }
    }

    // 重置FAK、FOK状态并刷新显示
    private void resetFokFakStatus() {
        orderManager.resetFOKFAKStatus();
        invalidateFAKFOK();
    }

    // 选中搜索结果合约
    public void procAutoSetSearchResult(PbStockSearchDataItem dataItem) {
        if (dataItem == null) {
            return;
        }

        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.ContractID = dataItem.code;
        codeInfo.MarketID = dataItem.market;
        codeInfo.GroupOffset = dataItem.groupOffset;
        codeInfo.ContractName = dataItem.name;

        // The position selection is cleared because a contract picked from search does not come
        // from the position list.
        orderManager.mCCSelectedIndex = -1;

        // The check runs before setCurrentOption below, so it compares against the contract that
        // was previously selected.
        boolean isDiff = isOptionChanged(codeInfo);

        if (isDiff) {
            viewHolder.setTransTypeChecked(201);
        }

        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        resetFokFakStatus();
        onQuickSearchDataChanged();
        // Sets the contract-name field's threshold to 100, presumably so that text inserted by the
        // selection does not immediately bring up the suggestion list again.
        viewHolder.getContractName().setThreshold(100);

        // The price mode is read back from settings and then used as an index into sKjbjTypesSH,
        // so a stored value outside that array would throw.
        orderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        orderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "DefaultOrderMode_CHAOYI_QH", false);

        orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
        viewHolder.updateHQView(hqEnabled, "", false, codePriceKeyBoard);
        // Push, detail and trend requests use mOptionCodeInfo. This was refreshed from the new
        // current option through onQuickSearchDataChanged and then updateOptionData, so these
        // calls must stay after it.
        orderManager.requestHQPushData(orderManager.mOptionCodeInfo, null);
        orderManager.requestDetail();
        orderManager.requestTrendLine();

        hideSearchLayout();
        selectBottomTag(6);
    }

    private void dismissKeyBoards() {
        if (qhKeyBoard != null && qhKeyBoard.isShowing()) {
            qhKeyBoard.dismiss();
        }
        if (digitKeyBoard != null && digitKeyBoard.isShowing()) {
            digitKeyBoard.dismiss();
        }
    }

    public void invalidateFAKFOK() {
        viewHolder.showFAK(orderManager.mbFak, codePriceKeyBoard);
        viewHolder.showFOK(orderManager.mbFok, codePriceKeyBoard);
    }

    /**
     * Safe to call when no dialog exists. The timer is cancelled even when the dialog is already
     * gone, but the field is not cleared, so it must not be reused after being cancelled.
     */
    public void closeCircleProgress() {
        if (circleProgressDialog != null && circleProgressDialog.isShowing()) {
            circleProgressDialog.cancel();
            circleProgressDialog.dismiss();
            circleProgressDialog = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    public boolean isSearchLayoutShowing() {
        if (viewHolder.getContractNameContainerActual() != null &&
                viewHolder.getContractNameContainerActual().getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void onBackPressed() {
        if (isSearchLayoutShowing()) {
            hideSearchLayout();
        }
    }

    private void hideSearchLayout() {
        // This assumes the container exists. Only isSearchLayoutShowing checks it for null.
        viewHolder.getContractNameContainerActual().setVisibility(View.GONE);
        dismissKeyBoards();
    }

    private void onContractSearchDataChanged() {
        // Search and self-selection always reset the speculative/hedge flag to '1'. Only a
        // position selection may carry its own flag, and only when the setting allows it.
        orderManager.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "contract search data change  set contract tbbz:" + orderManager.mTbbz);
        updateOptionData(false);
    }

    private void onQuickSearchDataChanged() {
        orderManager.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "quick search data change  set contract tbbz:" + orderManager.mTbbz);
        updateOptionData(false);
    }

    /**
     * The position's own flag is used only when the ISQHTaoBaoConfirm setting is on. Otherwise the
     * flag falls back to '1'.
     */
    private void onPositionDataChanged(String code, String tbbz) {
        if (isTaoBaoConfirmEnabled()) {
            orderManager.mTbbz = tbbz;
        } else {
            orderManager.mTbbz = String.valueOf('1');
        }
        PbLog.d("TaoBao", "position data change  set contract tbbz:" + orderManager.mTbbz);
        updateOptionData(false);
        viewHolder.updateHQView(hqEnabled, code, false, codePriceKeyBoard);
    }

    private void onSelfDataChanged(String code) {
        orderManager.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "self data change  set contract tbbz:" + orderManager.mTbbz);
        updateOptionData(false);
        viewHolder.updateHQView(hqEnabled, code, false, codePriceKeyBoard);
        selectBottomTag(6);
    }

    private boolean isTaoBaoConfirmEnabled() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "ISQHTaoBaoConfirm", false);
    }

    /**
     * When called from the search edit box, only the code info is updated. Price mode, quote
     * loading and view refreshes are skipped until the user commits a contract.
     */
    public void updateOptionData(boolean isFromSearchEdit) {
        // If no current option is set globally, the previous mOptionCodeInfo is kept.
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            orderManager.mOptionCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }

        if (!isFromSearchEdit) {
            orderManager.getSellEntrustPriceMode();
            orderManager.getIsSurplus();

            orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
        }

        if (orderManager.mOptionCodeInfo != null && !isFromSearchEdit) {
            PbStockRecord optionHQData = new PbStockRecord();
            // Cached quote data is used when it is available, and push updates are requested for
            // it. Otherwise setStockData populates the data for the code.
            if (orderManager.getQHStockHQData(optionHQData, orderManager.mOptionCodeInfo, false)) {
                orderManager.mOptionData = optionHQData;
                orderManager.requestHQPushData(orderManager.mOptionCodeInfo, null);
            } else {
                orderManager.setStockData(orderManager.mOptionCodeInfo);
            }

            // Margin, then the views, then the recent-browse record are done in this order, so the
            // views and the saved record see the freshly loaded mOptionData.
            orderManager.refreshDWBZJ();

            refreshContractViews();
            refreshOrderViews();

            PbGlobalData.getInstance().saveRecentBrowerContract(orderManager.mOptionData);
        }
    }
}
