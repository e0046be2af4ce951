/*
 * Shows the current trade account's DRWT list for options through an OptionEntrustAdapter and lets
 * the user cancel an order from a row. Whenever the fragment is shown or resumed while visible, it
 * registers mBaseHandler with PbJYDataManager, fills the list from the cached GetDRWT data and
 * starts a sync with the progress animation. Replies, pushes and adapter button clicks then come
 * back through onDataAllReturn, onDataPush and onOtherMsgReceived. A cancel goes through
 * cancelOrderAt, optionally behind a confirmation dialog, and its reply schedules a quiet resync.
 * showProgress and dissmissProgress share one Timer that raises a timeout message unless a reply
 * stops it first.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionEntrustAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionEntrustViewHolder;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbmobile.constants.PbAppConstants;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class PbQQTradeWTFragment extends PbTradeBaseFragment<OptionEntrustViewHolder<Activity>> implements PbOnThemeChangedListener {

    /**
     * Shown as a long toast when a DRWT reply or push has no rows, and in refreshResultList only
     * when emptyHint is true.
     */
    public static final String NO_RESULT_HINT = "无数据记录";

    /**
     * 撤单请求框
     */
    private PbAlertDialog withdrawDialog;

    /**
     * Compared with requestNO in onDataAllReturn, so only the reply to this fragment's own DRWT
     * request stops the progress animation; other DRWT replies still refresh the list.
     */
    private int drwtRequestId;//用于查询交易当日委托详情
    /**
     * Set each time Request_WTCD is sent from cancelOrderAt; a reply carrying this requestNO
     * closes withdrawDialog.
     */
    private int cancelRequestId;//用于查询撤单请求
    private OptionEntrustAdapter resultAdapter;

    /**
     * 超时的timer
     */
    private Timer progressTimer = null;



    @Override
    protected OptionEntrustViewHolder getViewHolder() {
        // The cast requires the host to be PbTradeDetailActivity; the connection state views come
        // from that activity, not from this fragment's layout.
        PbTradeDetailActivity activity = (PbTradeDetailActivity) getActivity();
        mConnectStateLayout = activity.getJYStatusView();
        mConnectStateText = (TextView) mConnectStateLayout.findViewById(R.id.tv_hq_connect_state);
        return new OptionEntrustViewHolder<Activity>((Activity) getActivity());
    }

    @Override
    public void initData() {
        super.initData();
        // Registering itself here is what lets onThemeChanged rebuild the adapter when the theme
        // changes.
        mThemeChangedListener = this;
        resultAdapter = new OptionEntrustAdapter(getContext(), mBaseHandler);
        viewHolder.setAdapter(resultAdapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The handler is registered before any request below, so their replies are delivered
            // to this fragment.
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            // The extra request is sent whenever the flag is not exactly "0", including when it is
            // null.
            if (!"0".equals(PbJYDataManager.getInstance().getCurrentUser().getIncreQueryFlag())) {
                requestHqWithCDList();
            }
            // With false, an empty or missing array is handed to the adapter instead of producing
            // a toast.
            refreshResultList(false);
            requestSyncFlash(true);
        } else {
            // Hiding stops the timer and the animation, so a pending timeout does not fire for a
            // page that is no longer shown.
            dissmissProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            if (!"0".equals(PbJYDataManager.getInstance().getCurrentUser().getIncreQueryFlag())) {
                requestHqWithCDList();
            }
            refreshResultList(false);
            requestSyncFlash(true);
        } else {
            ((PbTradeDetailActivity) getActivity()).stopUpdateAnimation();
        }
    }

    /**
     * Returns quietly before initData has created the adapter or when there is no current trade
     * data. With emptyHint true and no rows it only shows a toast and the adapter keeps its
     * previous rows; otherwise the array, even null or empty, replaces the adapter data.
     */
    private void refreshResultList(boolean emptyHint) {
        if (null == resultAdapter) {
            return;
        }
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == data) {
            return;
        }
        JSONObject object = data.GetDRWT();
        JSONArray jsonArray = (JSONArray) object.get("data");
        if (jsonArray == null || jsonArray.size() == 0) {
            if (emptyHint) {
                Toast.makeText(mActivity, NO_RESULT_HINT, Toast.LENGTH_LONG).show();
                return;
            }
        }
        resultAdapter.setResultData(jsonArray);
    }

    /**
     * The initial -1 is always overwritten by wtSynFlash's result; the callers in this fragment
     * ignore the return value.
     */
    private int requestSyncFlash(boolean needProgress) {
        int result = -1;
        if (needProgress) {
            showProgress();
        }
        result = wtSynFlash();
        return result;
    }

    /**
     * Manual refresh: refuses with a toast when the trade connection check fails, otherwise starts
     * the progress timer and sends a DRWT request.
     */
    public void selfUpdate() {
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress();
        requestDRWTAllReturn();
    }

    public void requestDRWTAllReturn() {
        // Keeping the id lets onDataAllReturn recognise this request's reply and stop the progress
        // it started.
        drwtRequestId = PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);

        PbLog.d("CDLOG", " request drwt");
    }

    @Override
    public void onModuleCurrentStatus(Bundle data, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        super.onModuleCurrentStatus(data, jData, moduleId, reservId, functionNO, size, requestNO, errorNo);
        // For module 90002, when checkIfNeedDismissProgress reports a change in the status bundle,
        // progress stops with a timeout toast instead of silently.
        if (moduleId == 90002) {
            boolean changed = checkIfNeedDismissProgress(data);
            if (changed) {
                dissmissProgressAndShowTimeoutHint();
            }
        }
    }

    @Override
    public void onDataPush(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        if (moduleId == 90002) {
            boolean handleIt = false;
            // For function 56004 the list is refreshed only when field "223" parses to 1. Functions 56005
            // and 6020 always trigger a refresh.
            if (functionNO == PbJYDefine.Func_Push_JYGX) {
                if (jData != null) {
                    String status = jData.getAsString(PbSTEPDefine.STEP_TSLB);
                    if (1 == PbSTD.StringToInt(status)) {
                        handleIt = true;
                    }
                }
            } else if (functionNO == PbJYDefine.Func_Push_WTHB || functionNO == PbJYDefine.FUNC_WEITUO) {
                handleIt = true;
            }
            // Progress stops at once, but the list refresh is queued as a QQ_WT_REFRESH task with
            // a 400 interval tied to this fragment's lifecycle. Bursts of pushes are therefore
            // coalesced rather than each rebuilding the list.
            if (handleIt) {
                dissmissProgress();
                PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(PbAppConstants.MYTASKTYPE.QQ_WT_REFRESH, () -> {
                    PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
                    JSONObject object = data.GetDRWT();
                    if (object != null) {
                        JSONArray jsonArray = (JSONArray) object.get("data");
                        // Unlike refreshResultList(false), an empty result here only toasts and
                        // leaves the old rows in the adapter.
                        if (jsonArray == null || jsonArray.size() == 0) {
                            Toast.makeText(mActivity, NO_RESULT_HINT, Toast.LENGTH_LONG).show();
                        } else {
                            resultAdapter.setResultData(jsonArray);
                        }
                    }
                }, 400), this);
            }
        } else if (moduleId == 90000) {
            // Pushes from module 90000 do not touch the list directly; they go to
            // predictWtStatusChangedWithHQPush.
            predictWtStatusChangedWithHQPush();
        }
    }

    @Override
    public void onDataAllReturn(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        // Every DRWT reply refreshes the list, but the progress animation stops only when
        // requestNO matches drwtRequestId.
        if (functionNO == PbJYDefine.Func_DRWT) {
            if (drwtRequestId == requestNO) {
                dissmissProgress();
            }
            PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
            JSONObject object = data == null ? null : data.GetDRWT();
            if (object != null) {
                JSONArray jsonArray = (JSONArray) object.get("data");
                if (jsonArray == null || jsonArray.size() == 0) {
                    Toast.makeText(mActivity, NO_RESULT_HINT, Toast.LENGTH_LONG).show();
                } else {
                    resultAdapter.setResultData(jsonArray);
                }
            }
        } else if (requestNO == cancelRequestId) {//撤单的结果
            // The confirmation dialog is closed only if it is still on screen when the cancel
            // reply arrives.
            if (withdrawDialog != null && withdrawDialog.isShowing()) {
                withdrawDialog.dismiss();
            }
        }
        // This is checked separately from the branches above, because a cancel reply can also
        // match cancelRequestId. A negative errorNo means the cancel failed, and field "2" holds the
        // message.
        if (functionNO == PbJYDefine.Func_WTCD) {//撤单请求的返回
            // The server message is read before the branch; a negative errorNo shows that message,
            // and any other value shows a fixed success text.
            dissmissProgress();
            String content = jData.getAsString(PbSTEPDefine.STEP_MSG);
            if (errorNo < 0) {
                Toast.makeText(mActivity, content, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
            }
            // The resync runs after a 400 delay through addTaskAndReplaceLastOne, and
            // requestSyncFlash(false) keeps it from restarting the progress animation.
            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(PbAppConstants.MYTASKTYPE.QQ_WT_REQUEST_DRWT,
                    () -> {
                        requestSyncFlash(false);//撤单后再次同步委托数据
                    }, 400, false));
        }
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        // Adapter rows post this message with the tapped row index in arg1, which cancelOrderAt
        // uses as a position in the DRWT array.
        if (msg.what == PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK) {
            cancelOrderAt(msg.arg1);
        }
    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        // Uses the reply's STEP_MSG text when there is one, otherwise a fixed timeout text; the
        // dialog cannot be dismissed except by its confirm button, which does nothing else.
        String content = null;
        if (jData != null) {
            content = jData.getAsString(PbSTEPDefine.STEP_MSG);
        }
        if (null == content) {
            content = "发送数据超时";
        }
        dissmissProgress();
        new PbAlertDialog(mActivity).builder()
                .setTitle("提示")
                .setMsg(content)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", v -> {
                })
                .show();
    }

    /**
     * The position indexes the current GetDRWT array; only the upper bound is checked, and an
     * index past the end or a null row ends the cancel without feedback.
     */
    private void cancelOrderAt(int position) {

        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }

        PbTradeLocalRecord historyRecord = new PbTradeLocalRecord();
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONArray resultJson = (JSONArray) currentTradeData.GetDRWT().get("data");

        if (position >= resultJson.size()) {
            return;
        }
        JSONObject object = (JSONObject) resultJson.get(position);
        if (null == object) {
            return;
        }

        String contactId = object.getAsString(PbSTEPDefine.STEP_WTBH);
        historyRecord.mStockCode = object.getAsString(PbSTEPDefine.STEP_HYDM);
        historyRecord.mMarketCode = object.getAsString(PbSTEPDefine.STEP_SCDM);
        /* 由交易市场和代码转换出行情市场和代码 */
        StringBuffer strHqMarket = new StringBuffer();
        StringBuffer hqStockCode = new StringBuffer();
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(historyRecord.mMarketCode, historyRecord.mStockCode, strHqMarket, hqStockCode);

        String codeMCTemp = hqStockCode.toString();
        // A non-empty converted code is used as the display name; otherwise the contract name
        // field is used, or "" when that is empty.
        if (!codeMCTemp.isEmpty()) {
            historyRecord.mStockMC = codeMCTemp;
        } else {
            String tempCodeMC = object.getAsString(PbSTEPDefine.STEP_HYDMMC);
            historyRecord.mStockMC = TextUtils.isEmpty(tempCodeMC) ? "" : tempCodeMC;
        }

        historyRecord.mWTBH = object.getAsString(PbSTEPDefine.STEP_WTBH);
        historyRecord.mWTSHJ = object.getAsString(PbSTEPDefine.STEP_WTRQ);
        historyRecord.mGDZH = object.getAsString(PbSTEPDefine.STEP_GDH);
        historyRecord.mXWH = object.getAsString(PbSTEPDefine.STEP_XWH);
        historyRecord.mXDXW = object.getAsString(PbSTEPDefine.STEP_XDXW);
        historyRecord.mWTZT = object.getAsString(PbSTEPDefine.STEP_WTZT);
        historyRecord.mWTZTMC = object.getAsString(PbSTEPDefine.STEP_WTZTMC);
        historyRecord.mBiaodiCode = object.getAsString(PbSTEPDefine.STEP_BDDM);
        historyRecord.mBiaodiMC = object.getAsString(PbSTEPDefine.STEP_BDMC);
        historyRecord.mWTPrice = object.getAsString(PbSTEPDefine.STEP_WTJG);
        historyRecord.mKZZD = object.getAsString(PbSTEPDefine.STEP_KZZD);
        String sl1 = object.getAsString(PbSTEPDefine.STEP_WTSL);//委托数量
        String sl2 = object.getAsString(PbSTEPDefine.STEP_CJSL);//成交数量
        // Missing or empty quantities count as "0" and are truncated to int; for example, 10
        // entrusted and 3 filled give a cancel quantity of "7".
        if (sl1 == null || sl1.length() == 0) {
            sl1 = "0";
        }
        int wtSl = (int) PbSTD.StringToValue(sl1);
        if (sl2 == null || sl2.length() == 0) {
            sl2 = "0";
        }
        int cjSl = (int) PbSTD.StringToValue(sl2);
        historyRecord.mWTSL = String.valueOf(wtSl - cjSl);

        // One dialog instance is reused: an existing one is dismissed and cleared, and it is
        // created only on the first cancel.
        if (withdrawDialog != null) {
            withdrawDialog.dismiss();
        } else {
            withdrawDialog = new PbAlertDialog(getActivity()).builder();
        }
        withdrawDialog.clear();

        // The preference defaults to true, which shows the confirmation dialog; when it is false
        // the cancel request is sent at once with progress.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
            cancelRequestId = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, historyRecord.mWTBH, historyRecord.mWTSHJ,
                    historyRecord.mGDZH, historyRecord.mMarketCode, historyRecord.mStockCode, historyRecord.mXWH, historyRecord.mXDXW, historyRecord.mKZZD);
            showProgress();
        } else {
            // Labels and values alternate, giving six pairs (twelve entries) for
            // setSelfDefinedTenTxt.
            ArrayList<String> messageList = new ArrayList<String>();
            messageList.add("委托编号:");
            messageList.add(historyRecord.mWTBH);
            messageList.add("委托日期:");
            messageList.add(historyRecord.mWTSHJ);
            messageList.add("委托状态:");
            messageList.add(historyRecord.mWTZTMC);
            messageList.add("合约名称:");
            messageList.add(historyRecord.mStockMC);
            messageList.add("委托价格:");
            messageList.add(historyRecord.mWTPrice);
            messageList.add("撤单数量:");
            messageList.add(historyRecord.mWTSL);

            withdrawDialog.setTitle("撤单确认")
                    .setSelfDefinedTenTxt(messageList)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the same Request_WTCD arguments as the no-confirmation path,
                            // then resets the dialog's custom text before starting progress.
                            cancelRequestId = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, historyRecord.mWTBH,
                                    historyRecord.mWTSHJ, historyRecord.mGDZH, historyRecord.mMarketCode, historyRecord.mStockCode, historyRecord.mXWH, historyRecord.mXDXW, historyRecord.mKZZD);
                            withdrawDialog.reSetSelfDefinedTenTxt();
                            showProgress();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                // The negative button adds no behaviour of its own.
                @Override
                public void onClick(View v) {
                }
            })
                    .show();
        }
    }

    protected void showProgress() {
        // Calling dissmissProgress first stops any running timer, so only one timeout is pending
        // at a time.
        dissmissProgress();
        PbTradeDetailActivity tradeDetailActivity = (PbTradeDetailActivity) getActivity();
        tradeDetailActivity.startUpdateAnimation(-1);
        if (null != progressTimer) {
            progressTimer.cancel();
        }
        progressTimer = null;
        progressTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's thread, so the work is moved to the UI thread and
                // skipped when the activity is gone, finishing or destroyed. After stopping
                // progress it dispatches MSG_REQ_TIMEOUT_ERRORCODE with the current trade data's
                // cid, but only when trade data exists.
                runOnUiThread(()->{
                    if (null == PbQQTradeWTFragment.this.getActivity() || PbQQTradeWTFragment.this.getActivity().isFinishing() || PbQQTradeWTFragment.this.getActivity().isDestroyed()) {
                        return;
                    }
                    dissmissProgress();
                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    if (tradeData != null) {
                        ((PbHandler) mBaseHandler).dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE, mOwner,
                                mReceiver,
                                tradeData.cid);
                    }
                }, 500); // Is trade request timeout
            }
        };
        // getWtTimeout is multiplied by 1000 because Timer.schedule takes milliseconds; for
        // example, a value of 15 fires after 15000 ms.
        progressTimer.schedule(timerTask, PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    /**
     * Cancels the timer without nulling it and stops the activity animation; it needs an attached
     * PbTradeDetailActivity, because getActivity is cast and used directly.
     */
    protected void dissmissProgress() {
        if (null != progressTimer) {
            progressTimer.cancel();
        }
        PbTradeDetailActivity tradeDetailActivity = (PbTradeDetailActivity) getActivity();
        tradeDetailActivity.stopUpdateAnimation();
    }

    /**
     * Same as dissmissProgress, plus a toast telling the user the entrust reply timed out.
     */
    protected void dissmissProgressAndShowTimeoutHint() {
        if (null != progressTimer) {
            progressTimer.cancel();
        }
        ToastUtils.showToast("委托响应超时，请稍后查看委托");
        PbTradeDetailActivity tradeDetailActivity = (PbTradeDetailActivity) getActivity();
        tradeDetailActivity.stopUpdateAnimation();
    }

    /**
     * Posts MSG_NET_RECONNECT_STATUS to mBaseHandler with an empty "data" string; callId is stored
     * under "owner" and owner under "recver".
     */
    public void dispatchNetMsg(int errorNo, int callId, int owner, int reservId) {
        Message msg = mBaseHandler.obtainMessage();
        msg.what = PbUIMsgDef.MSG_NET_RECONNECT_STATUS;
        Bundle data = new Bundle();
        data.putString("data", "");
        data.putInt("err", errorNo);
        data.putInt("owner", callId);
        data.putInt("recver", owner);
        data.putInt("reservId", reservId);
        msg.setData(data);
        mBaseHandler.sendMessage(msg);
    }

    @Override
    public void onThemeChanged() {
        // Recolours the views and attaches a freshly built adapter in place of the old one.
        viewHolder.initViewColors();
        resultAdapter = new OptionEntrustAdapter(getContext(), mBaseHandler);
        viewHolder.setAdapter(resultAdapter);
    }

    @Override
    protected int getOwner() {
        // getOwner, getPagerId and getReceiver all return the same option WT page id.
        return PbUIPageDef.PBPAGE_ID_TRADE_OPTION_WT;
    }

    @Override
    protected int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_OPTION_WT;
    }

    @Override
    protected int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_OPTION_WT;
    }
}
