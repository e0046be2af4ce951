package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbQqSelfView;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.pbmobile.utils.PbMsgPreProcessor;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {
    private static final int OPTION_TYPE_THREE = 3;
    private static final int OPTION_TYPE_FOUR = 4;
    private static final int DEFAULT_TWO = 2;
    private ArrayList<PbTrendRecord> mCurrentTrendRecords;
    private ArrayList<PbTrendRecord> mPreviousTrendRecords;
    /**
     * 请求号数组
     */
    private int[] mColorArray;
    ViewFlipper viewFlipper;
    View contentView;
    View mFooterView;
    private PbTrendLineView trendLineView;
    private PbQqSelfView selfView;
    private PbAutoScaleTextView downPriceText;

    private int currentPageIndex = 0;

    private PbCodeInfo codeInfo = null;
    private PbStockRecord mCurrentStockRecord = null;
    private PbStockRecord mPreviousStockRecord = null;

    /**
     * Request numbers of orders still awaiting a reply; the list emptying marks the batch as done.
     */
    public ArrayList<Integer> mWTRequestCodeArray;    //委托请求号码数组
    ArrayList<Integer> cancelRequestCodes = new ArrayList<Integer>(); // 撤单请求号数组
    /**
     * -1 means no quick-price mode is chosen; otherwise it indexes PbQqSJPopWindow.sKjbjTypesSH.
     */
    private int fokStateIndex = -1;

    private int[] kmslData;
    private boolean chaoyiMode = false;
    /**
     * Request number whose reply (function 6019) closes the progress dialog.
     */
    private int drwtRequestId;              // 当请求号与此相同时，dismiss进度框

    /**
     * 委托数据的刷新方式
     * "1": 增量查询
     * "2": 同步刷新
     */
    private String increQueryFlag = "-1";
    /**
     * Cleared while an order or cancel is in flight and set back when its reply or the last reply
     * of a batch arrives.
     */
    private boolean canSubmit = true;         // 是否可以委托

    private boolean lastOrderOk = true;

    PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages rejected by the shared pre-processor (for example once the host activity is
            // gone) stop here before any bundle field or view is touched.
            if (!preHandleMessage(msg, PbMsgPreProcessor.checkObject(getActivity()))) {
                return;
            }

            Bundle bundle = msg.getData();
            if (null != bundle) {
                int mModuleId = bundle.getInt("moduleId");
                int mReservID = bundle.getInt("reservId");
                int nReqNO = bundle.getInt("requestNO");
                int nFuncNo = bundle.getInt("functionNO");
                bundle.getInt("isLastPack");
                bundle.getInt("size");
                // Only trade-module (90002) messages are checked against the current account id;
                // quote and other modules pass through whatever their reserved id holds.
                if (mModuleId == 90002
                        && (mReservID != PbJYDataManager.getInstance().getCurrentCid())) {
                    // 不是当前账户的消息，直接返回，以防数据错乱
                    return;
                }

                JSONObject dataObj = (JSONObject) bundle.getSerializable("jData");
                switch (msg.what) {
                    case 1: {
                        // A price picked by hand clears the quick-price mode and price type, so
                        // later updates do not overwrite it.
                        fokStateIndex = -1;
                        setPriceTypeIndex(-1);
                        String price = (String) msg.obj;
                        setPriceEditContent(price);
                        updateOrderPriceBtn();
                        break;
                    }
                    case 504: {
                        PbAlertDialog builder = new PbAlertDialog(mActivity).builder();
                        builder.setTitle("提示").setMsg("在线时间超时，请重新登录").setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MethodInfo.onClickEventEnter(v, PbQQTradeOrderFragment.class);
                                        Intent intent = new Intent();
                                        // Page 802002 is opened both as the intent extra and as
                                        // the command id; the dialog cannot be dismissed any other
                                        // way.
                                        intent.putExtra("pageId", 802002);

                                        PbUICommand uiCommand = new PbUICommand(802002,
                                                mActivity, intent, true);
                                        PbUIManager.getInstance().execUICommand(uiCommand);
                                        MethodInfo.onClickEventEnd();
                                    }
                                }).show();
                        break;
                    }
                    case 100020:
                        handleCommandIndex(msg.arg1);
                        break;
                    case 1000: {
                        if (null == dataObj) {
                            return;
                        }
                        int nErr = PbSTD.StringToInt(dataObj.b("1"));
                        // Trend replies (function 11) are matched by request number: slot 0 is the
                        // current contract, slot 4 the previous one. Only the current one triggers
                        // onOptionTrendReceived.
                        if (mColorArray[0] == nReqNO && 11 == nFuncNo) {
                            ArrayList<PbTrendRecord> records = PbHQDataManager.getInstance().parseHQTrendData(dataObj,
                                    mCurrentStockRecord);
                            onOptionTrendReceived();
                            if (null != records) {
                                mCurrentTrendRecords.clear();
                                mCurrentTrendRecords.addAll(records);
                            }

                            // Page index 3 is the trend-line page; the chart is redrawn only while
                            // it is shown, otherwise the records are just stored for later.
                            if (currentPageIndex == 3) {
                                trendLineView.updateAllView();
                            }
                        } else if (mColorArray[4] == nReqNO && 11 == nFuncNo) {
                            ArrayList<PbTrendRecord> records = PbHQDataManager.getInstance().parseHQTrendData(dataObj,
                                    mPreviousStockRecord);
                            if (null != records) {
                                mPreviousTrendRecords.clear();
                                mPreviousTrendRecords.addAll(records);
                            }

                            if (currentPageIndex == 3) {
                                trendLineView.updateAllView();
                            }
                        } else if (6012 == nFuncNo) {
                            updateTradeInfoView();
                        } else if (6044 == nFuncNo) {
                            // Only the first data row is read; an empty or missing array leaves
                            // kmslData and the view unchanged.
                            JSONArray data = (JSONArray) dataObj.get("data");
                            if (data != null && data.size() > 0) {
                                JSONObject json = (JSONObject) data.get(0);
                                // Slots 6 and 8 fill kmslData[0] and kmslData[2]. Integer.valueOf
                                // throws if field "250" is missing or not a number.
                                if (mColorArray[6] == nReqNO) {
                                    kmslData[0] = (Integer.valueOf(json.b("250")));
                                } else if (mColorArray[8] == nReqNO) {
                                    kmslData[2] = (Integer.valueOf(json.b("250")));
                                }
                                updateKMSLView(kmslData);
                            }
                        } else if (6021 == nFuncNo && (nReqNO == mColorArray[5] || nReqNO == mColorArray[10] || nReqNO == mColorArray[11])) {//委托返回
                            canSubmit = true;
                            dissmissProgress();

                            if (nErr < 0) {
                                String errMsg = dataObj.b("2");
                                showErrorMessage(errMsg);
                            } else {
                                JSONArray data = (JSONArray) dataObj.get("data");
                                // "1" asks only for changed orders; "2" schedules a full resync 2
                                // s later, and task 23 replaces any resync still pending so bursts
                                // of fills cause one refresh.
                                if ("1".equals(increQueryFlag)) {
                                    wtIncreQuery();
                                } else if ("2".equals(increQueryFlag)) {
                                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(23, () -> wtsynflash(), 2 * 1000));
                                }

                                // Stays empty if the reply has no data rows, so the toast then
                                // shows an empty order number.
                                String entrustNo = "";
                                if (null != data && data.size() > 0) {
                                    JSONObject item = (JSONObject) data.get(0);
                                    if (null != item) {
                                        entrustNo = item.b("65");
                                    }
                                }

                                String toastText = String.format("委托编号：%s", entrustNo);
                                Toast.makeText(mActivity, toastText, Toast.LENGTH_SHORT).show();
                            }
                        } else if (6021 == nFuncNo) {
                            final int nReqCode = nReqNO;

                            // remove(Object) is needed here: passing the raw int would call
                            // remove(int index) and drop the wrong element or throw. isContains
                            // records whether this reply belonged to the current batch of order
                            // requests.
                            final boolean isContains = mWTRequestCodeArray.remove(Integer.valueOf(nReqCode));
                            // Task 16 replaces any still-pending one, so when several order
                            // replies arrive close together only the last scheduled check runs,
                            // 600 ms later. It re-reads the list size at run time, so the "sent"
                            // toast and the refresh fire once, after the whole batch has answered.
                            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(16, () -> {
                                if (mWTRequestCodeArray.size() == 0 && isContains) {
                                    PbLog.d("CDLOG", " cd request return. nReqNO:" + nReqNO);
                                    if (mWTRequestCodeArray.size() == 0) {
                                        canSubmit = true;

                                        ToastUtils.showToast("委托已发送");
                                        dissmissProgress();
                                        if (nErr >= 0) {
                                            if ("1".equals(increQueryFlag)) {
                                                wtIncreQuery();
                                            } else if ("2".equals(increQueryFlag)) {
                                                handler.postDelayed(() -> wtsynflash(), 2 * 1000);
                                            }
                                        }
                                    }
                                }
                            }, 600));
                            // A failed reply is reported at once, while the batch check still runs
                            // later; the submit lock is released here as well so one rejected leg
                            // does not block further orders.
                            if (nErr < 0) {
                                String errMsg = dataObj.b("2");
                                if (null == errMsg || errMsg.isEmpty()) {
                                    errMsg = "委托失败";
                                }

                                canSubmit = true;
                                lastOrderOk = false;
                                dissmissProgress();
                                showErrorMessage(errMsg);
                            }
                        } else if (6019 == nFuncNo) {
                            canSubmit = true;
                            // Progress is dismissed only for the request saved in drwtRequestId;
                            // other 6019 replies still reset the cancel state and refresh the
                            // order list.
                            if (nReqNO == drwtRequestId) {
                                dissmissProgress();
                            }
                            resetCancelState();
                            wtsynflash();
                            updateWtViews();
                            PbLog.d("CDLOG", " drwt return. reqNo:" + nReqNO);
                        } else if (6022 == nFuncNo) {
                            // Only the request in slot 12 dismisses progress immediately; the
                            // others wait for the delayed task below.
                            if (mColorArray[12] == nReqNO) {
                                dissmissProgress();
                            }
                            // Same remove(Object) rule as for order replies; isContain is true
                            // only if this request number was still awaited.
                            final boolean isContain = cancelRequestCodes.remove(Integer.valueOf(nReqNO));
                            // Task 15 is replaced by each newer cancel reply, so the progress
                            // dismissal and the order-list refresh run once, 1000 ms after the
                            // last reply. The dismissal is posted to the UI thread because the
                            // task may run off it.
                            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(15, () -> {
                                if (mActivity != null) {
                                    mActivity.runOnUiThread(() -> {
                                        dissmissProgress();
                                    });
                                }

                                // Submitting is unlocked only when every cancel request has
                                // answered and this reply was one of them; a stray reply with an
                                // unknown number leaves the lock alone.
                                if (cancelRequestCodes.size() == 0 && isContain) {
                                    canSubmit = true;
                                    PbLog.d("撤单全部响应...");
                                }
                                if ("2".equals(increQueryFlag)) {
                                    wtsynflash();
                                } else if ("1".equals(increQueryFlag)) {
                                    wtIncreQuery();
                                }

                            }, 1000, false));

                            // The server message field is shown for both success and failure, so
                            // an empty or missing field gives an empty toast either way.
                            String errMsg = dataObj.b("2");
                            if (nErr < 0) {
                                ToastUtils.showToast(errMsg);
                            } else {
                                ToastUtils.showToast(errMsg);
                            }
                        } else if (9012 == nFuncNo) {
                            dissmissProgress();
                            JSONArray array = (JSONArray) dataObj.get("data");
                            if (null != array && array.size() > 0) {
                                JSONObject item = (JSONObject) array.get(0);
                                // Field "480" equal to 1 means the check flagged the order; the
                                // user must confirm before onCheckFinished places it. Any other
                                // value, or no data row, goes straight on to the order.
                                int value = item.c("480");
                                if (value == 1) {
                                    // The dialog is built on the top activity of the stack, not
                                    // mActivity, so it shows on whatever screen is in front when
                                    // the reply arrives.
                                    PbAlertDialog builder = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder();
                                    builder.setMsg("该笔交易将无法覆盖交易成本，确定下单吗？").setCancelable(false)
                                            .setCanceledOnTouchOutside(false)
                                            .setPositiveButton("确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    MethodInfo.onClickEventEnter(v, PbQQTradeOrderFragment.class);
                                                    // 允许下单
                                                    onCheckFinished();
                                                    MethodInfo.onClickEventEnd();
                                                }
                                            }).setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v, PbQQTradeOrderFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                                } else {
                                    onCheckFinished();
                                }
                            } else {
                                onCheckFinished();
                            }

                        }
                        break;
                    }
                    case 1001:
                        break;
                    case 1002: {
                        // Pushes are ignored until trade data exists for the current account.
                        if (null == PbJYDataManager.getInstance().getCurrentTradeData()) {
                            return;
                        }
                        // Module 90000 carries quote pushes: page 4 refreshes the self-selected
                        // view, and the current contract's record is reloaded only when codeInfo
                        // is set and the quote cache has it.
                        if (mModuleId == 90000) {
                            if (currentPageIndex == 4) {
                                if (selfView != null) {
                                    selfView.updateData();
                                }
                            }
                            PbStockRecord record = new PbStockRecord();
                            if (codeInfo != null && PbHQDataManager.getInstance().getHQData_QQ().getData(record, codeInfo.MarketID,
                                    codeInfo.ContractID, false)) {
                                mCurrentStockRecord = record;
                                onStockRecordUpdated();
                                setOptionDataForTLine(record, true);

                                if (currentPageIndex == 3 && trendLineView != null) {
                                    trendLineView.updateData(mCurrentStockRecord, mPreviousStockRecord);
                                    trendLineView.updateAllView();
                                }
                                updateHQView("", false);
                                updateChiCang(false);
                                refreshPriceViews();
                            }

                            // Runs on every quote push, even when the contract's record could not
                            // be read.
                            predictWtStatusChangedWithHQPush();
                        } else if (mModuleId == 90002) {
                            switch (nFuncNo) {
                                case 6012:
                                    updateTradeInfoView();
                                    break;
                                case 6016:
                                    refreshCjData();
                                    break;
                                case 6020:
                                    refreshWtData();
                                    break;
                                case 56014:
                                    // Unlike the other pushes, this task is bound to the
                                    // fragment's lifecycle and is added once per 400 ms interval
                                    // rather than replacing the pending one.
                                    PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(14, () -> {
                                        updateChiCang(false);
                                        updateOrderPriceBtn();
                                        scheduleRefresh(100L);
                                        updateTradeInfoView();
                                    }, 400), PbQQTradeOrderFragment.this);
                                    break;
                                case 56019:
                                    // Tasks 14 from 56004, 56006, 56014 and 56019 share one id, so
                                    // one of them can replace another still waiting.
                                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(14, () -> {
                                        updateChiCang(false);
                                        updateOrderPriceBtn();
                                        updateTradeInfoView();
                                    }, 400));
                                    break;
                                case 56004: {
                                    // Field "223" picks what changed: 1 orders, 3 fills, 5
                                    // holdings. Other values are ignored.
                                    int errorFlag = PbSTD.StringToInt(dataObj.b("223"));
                                    if (errorFlag == 1) {
                                        refreshWtData();

                                        // The order query is skipped only when increQueryFlag is
                                        // "0"; the initial "-1" still queries.
                                        if (!"0".equals(increQueryFlag)) {
                                            requestWtQuery();
                                        }
                                    } else if (errorFlag == 3) {
                                        refreshCjData();
                                    } else if (errorFlag == 5) {
                                        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(14, () -> {
                                            updateChiCang(false);
                                            updateTradeInfoView();
                                        }, 400));
                                        requestWtQuery();
                                        // Task 24 waits 2 s after a holdings change before
                                        // re-requesting the buyable amounts, so several holdings
                                        // pushes lead to one request.
                                        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(24, () -> {
                                            scheduleRefresh(0L);
                                            PbLog.d("持仓更新..请求可买数量");
                                        }, 2000));
                                    }
                                    break;
                                }
                                case 56005:
                                    PbLog.d("PbQQTradeOrderFragment", "Func_Push_WTHB:" + dataObj.toString());
                                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(6, () -> {
                                        updateChiCang(false);
                                        updateWtViews();
                                    }, 400));
                                    break;
                                case 56006:
                                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(14, () -> {
                                        updateChiCang(false);
                                        updateOrderPriceBtn();
                                        scheduleRefresh(100L);
                                        updateTradeInfoView();
                                    }, 400));
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    case 1003:
                        dissmissProgress();
                        break;
                    case 1004:
                        // Trade-module timeouts close the progress only when the message matches
                        // what it is waiting for.
                        if (mModuleId == 90002 && checkIfNeedDismissProgress(msg)) {
                            dissmissProgressIfShowingHint();
                        }
                        break;
                    case 100000:
                        handleSelectedIndex(msg.arg1);
                        break;
                    case 100001:
                        handleActionMessage(msg);
                        break;
                    case 100002:
                        handleResultMessage(msg);
                        break;
                    case 100010: {
                        setPriceTypeIndex(-1);
                        // A price type chosen in the popup is written into the price field as is.
                        // Without one, the saved default mode indexes sKjbjTypesSH, so the stored
                        // "DefaultOrderMode_QQ" must be a valid index of that array.
                        String priceType = msg.getData().getString("sjlx");
                        if (priceType != null && !priceType.isEmpty()) {
                            setPriceEditContent(priceType);
                        } else {
                            fokStateIndex = PbPreferenceEngine.getInstance()
                                    .getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
                            chaoyiMode = PbPreferenceEngine.getInstance()
                                    .getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QQ", false);
                            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[fokStateIndex]);
                        }
                        updateOrderPriceBtn();
                        updatePriceModeView();
                        scheduleRefresh(100L);
                        break;
                    }
                    case 100011:
                        handleOptionIndex(msg.arg1);
                        break;
                    case 100013:
                    case 100014:
                    case 100015:
                        handleQuickCommand(msg.what, msg.arg1);
                        break;
                    default:
                        break;
                }
            }
        }
    };

}
