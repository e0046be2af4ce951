/*
 * Runs a two-step order sequence: it sends the orders in a close record, waits until every one of
 * them is reported by PbDataTools.isTradeSucceed, and then sends the orders in an open record.
 * startKjFs stores both records and sends the first batch, either as one request or split into
 * fixed-size pieces on a background thread. processMsg must be fed the app's reply, push, timeout
 * and connection messages; it records request handles and returned order identifiers in shared
 * lists. Pushes and Func_DRWT replies call sendReverseOpen, which asks isAllCloseFilled whether
 * the first batch is done. A progress dialog with its own timeout, an auto-cancel timer and a
 * repeating sync query run alongside, and errors, timeouts or disconnects clear both records to
 * end the sequence.
 */
package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

/**
 * Eager singleton whose fields are shared between the UI thread, the split-order thread, the
 * handler and java.util.Timer threads.
 */
public class PbKJFSManager
{
    /**
     * Status values that isAllCloseFilled writes into mCloseRecord.mWTZT; "1" means a matched
     * order can still be cancelled, and it is the only status on which onAutoCancelTimeout sends
     * cancel requests.
     */
    public final static String WT_STATUS_PC_DOING_AND_KC = "1";
    /**
     * Once this is stored, isAllCloseFilled returns true at once without scanning the trade data
     * again.
     */
    public final static String WT_STATUS_ALL_PC_DONE = "2";
    /**
     * Stored when a matched order has neither succeeded nor stayed cancellable; isAllCloseFilled
     * then returns false without scanning.
     */
    public final static String WT_STATUS_PC_UNDONE = "3";

    /**
     * Milliseconds slept between split requests, and the step unit in both progress-timeout
     * formulas.
     */
    public final static int WT_INTERVAL_TIME = 200;

    private final static String LOG_TAG = "PbKJFSManager";
    /**
     * Created when the class loads, so the constructor and the mProgressTimeout initializer run
     * once per process.
     */
    private final static PbKJFSManager INSTANCE = new PbKJFSManager();

    /**
     * Both page ids are overwritten with the top page id before every order or cancel request.
     */
    private int mRequestPageId;
    private int mResultPageId;
    /**
     * Stays -1 until startKjFs stores the caller's index; every getCurrentTradeData lookup here
     * uses it.
     */
    private int mTradeIndex = -1;

    /**
     * First batch to send; null means no sequence is running or the first batch has been finished
     * or given up.
     */
    private PbTradeLocalRecord mCloseRecord;
    /**
     * Second batch; an empty or "0" mWTZT means it has not been sent yet, and sendReverseOpen sets
     * it to "1" after sending.
     */
    private PbTradeLocalRecord mOpenRecord;
    /**
     * Cid saved at start, so a running sequence only blocks a new one under the same cid.
     */
    private int mSavedCid = -1;

    /**
     * Created lazily against the activity that is current at creation time and reused afterwards.
     */
    private PbAlertDialog mErrorDialog;

    /**
     * Replaced by each startKjFs call; used to post progress and timeout work off the Timer
     * threads.
     */
    private PbHandler mHandler;

    /**
     * 自动撤单时间
     */
    private Timer mAutoCancelTimer = null;
    /**
     * Repeats wtSynFlash every 3000 ms until cancelTimers or onAutoCancelTimeout stops it.
     */
    private Timer mSyncTimer;

    /**
     * Seconds from PbGlobalData times 1000, giving the millisecond delay Timer.schedule expects;
     * it is read only once, when the singleton is created.
     */
    private int mProgressTimeout = PbGlobalData.getInstance().getWtTimeout() * 1000;

    private Dialog mProgressDialog;
    /**
     * Fires the progress timeout; dissmissKJFSProgress cancels it but leaves the reference set.
     */
    private Timer mTimeoutTimer = null;

    /**
     * "1" selects an incremental Func_WEITUO query after replies, "2" selects wtSynFlash, and any
     * other value, including the initial "-1", sends neither.
     */
    private String mIncreQueryFlag = "-1";

    /**
     * 请求是否可用
     */
    private boolean mRequestEnabled = true;
    /**
     * Piece size for splitting; 0 sends each record as a single request.
     */
    private int mChaidanNum;

    /**
     * Order identifiers taken from the first batch's replies; isAllCloseFilled removes them as
     * they succeed and onAutoCancelTimeout cancels those still left.
     */
    private ArrayList<String> mCancelWtbhList = new ArrayList<>();

    /**
     * Handles of outstanding first-batch requests; sendOrderRequests files a handle here when
     * isOpening is true, which is how startKjFs sends the close record.
     */
    private ArrayList<Integer> mOpenRequestNos = new ArrayList<>();
    /**
     * Handles of outstanding requests for the second batch, which sendReverseOpen sends with
     * isOpening false.
     */
    private ArrayList<Integer> mCloseRequestNos = new ArrayList<>();

    private PbModuleObject mModule = new PbModuleObject();

    private PbKJFSManager()
    {
        // Fills mModule through the platform controller when the singleton is built.
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mModule);
    }

    public static PbKJFSManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * Entry point for the app's message stream; it ignores everything while there is no trade data
     * for mTradeIndex or no record is set, so it must be called for each incoming message while a
     * sequence runs.
     */
    public void processMsg(Message msg)
    {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(mTradeIndex);
        if (null == tradeData)
        {
            return;
        }

        if (null == mOpenRecord && null == mCloseRecord)
        {
            return;
        }

        Bundle bundle = msg.getData();
        int moduleId = bundle.getInt("moduleId");

        switch (msg.what)
        {
            // 网络请求应答
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
            {
                if (moduleId == 90002)
                {
                    int requestNo = bundle.getInt("requestNO");
                    int functionNo = bundle.getInt("functionNO");
                    JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");
                    if (null == jsonObject)
                    {
                        return;
                    }

                    if (functionNo == PbJYDefine.Func_WT)
                    {
                        int requestType = 0;
                        // remove succeeds only for a handle still listed, so a second reply with
                        // the same handle, or a reply to an unrelated request, gets type 0 and
                        // collects no identifier.
                        if (mOpenRequestNos.remove((Integer) requestNo))
                        {
                            requestType = 1;
                        }
                        else if (mCloseRequestNos.remove((Integer) requestNo))
                        {
                            requestType = 2;
                        }

                        // A negative code means the request failed; the failure is shown, but the
                        // queued task below still runs for this reply.
                        int errorNo = PbSTD.StringToInt(jsonObject.getAsString(PbSTEPDefine.STEP_CODE));
                        if (errorNo < 0)
                        {
                            // When splitting, clearing mRequestEnabled makes the split thread stop
                            // before sending its next piece, and clearing both records ends the
                            // sequence.
                            if (mChaidanNum > 0)
                            {
                                mRequestEnabled = false;
                                dissmissKJFSProgress();
                                mCloseRecord = null;
                                mOpenRecord = null;
                                cancelTimers();
                            }
                            String errMsg = jsonObject.getAsString(PbSTEPDefine.STEP_MSG);
                            showErrorDialog(errMsg);
                        }
                        else if (1 == requestType)
                        {
                            // Stays empty when the reply carries no data row, and the empty string
                            // is still added to the list.
                            String wtbh = "";
                            JSONArray array = (JSONArray) jsonObject.get("data");
                            if (null != array && array.size() > 0)
                            {
                                JSONObject object = (JSONObject) array.get(0);
                                if (null != object)
                                {
                                    wtbh = object.getAsString(PbSTEPDefine.STEP_WTBH);
                                }
                            }

                            mCancelWtbhList.add(wtbh);
                        }

                        // The task is queued under id 1234 with a delay of 4 * 100, so the work
                        // below happens after the reply, once the handle lists are checked again.
                        final int finalRequestType = requestType;
                        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(
                                new PbFrequencyControlUtils.MyTask(1234, () ->
                                {
                                    // Only when every first-batch handle has been answered do the
                                    // progress dialog close and the auto-cancel countdown start.
                                    if (PbKJFSManager.this.mOpenRequestNos.size() == 0)
                                    {
                                        if (finalRequestType == 1)
                                        {
                                            dissmissKJFSProgress();
                                            PbLog.d(LOG_TAG, "平仓全部响应 ... dissmissKJFSProgress" + new Date());
                                            if (1 == finalRequestType)
                                            {
                                                startAutoCancelTimer();
                                            }

                                            // Refreshes the daily order data, so isAllCloseFilled
                                            // later sees the new orders' status.
                                            if ("1".equals(mIncreQueryFlag))
                                            {
                                                /**
                                                 * 增量查，查询当日委托--反手查当日委托
                                                 */
                                                JSONObject jsonObject1 = new JSONObject();
                                                jsonObject1.put(PbSTEPDefine.STEP_FUNC, PbJYDefine.FUNC_WEITUO);
                                                PbJYDataManager.getInstance().tradeIncreaseQuery(jsonObject1.toJSONString());
                                            }
                                            else if ("2".equals(mIncreQueryFlag))
                                            {
                                                PbLog.d(LOG_TAG, "wtSynFlash==");
                                                PbJYDataManager.getInstance().wtSynFlash();
                                            }
                                        }
                                    }

                                    // Once every second-batch handle is answered, the open record
                                    // is cleared, which ends the sequence on the open side.
                                    if (mCloseRequestNos.size() == 0 && finalRequestType == 2)
                                    {
                                        mOpenRecord = null;
                                        dissmissKJFSProgress();

                                        if ("1".equals(mIncreQueryFlag))
                                        {
                                            /**
                                             * 增量查，查询当日委托--反手查当日委托
                                             */
                                            JSONObject jsonObject1 = new JSONObject();
                                            jsonObject1.put(PbSTEPDefine.STEP_FUNC, PbJYDefine.FUNC_WEITUO);
                                            PbJYDataManager.getInstance().tradeIncreaseQuery(jsonObject1.toJSONString());
                                            PbLog.d(LOG_TAG, "反手查当日委托==");
                                        }
                                        else if ("2".equals(mIncreQueryFlag))
                                        {
                                            PbLog.d(LOG_TAG, "wtSynFlash==");
                                            PbJYDataManager.getInstance().wtSynFlash();
                                        }

                                        PbLog.d(LOG_TAG, "开仓全部响应 ... dissmissKJFSProgress" + new Date());
                                    }
                                }, 4 * 100));

                    }
                    else if (functionNo == PbJYDefine.Func_DRWT)
                    {
                        // A Func_DRWT reply triggers the same completion check as a trade push.
                        sendReverseOpen();
                    }
                }
                break;
            }

            // 交易推送
            case PbUIMsgDef.MSG_UI_DATA_PUSH:
            {
                int functionNo = bundle.getInt("functionNO");
                JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");
                if (moduleId == 90002)
                {
                    // Any of these four push kinds can change an order's status, so each one
                    // re-checks whether the first batch is done.
                    if (functionNo == PbJYDefine.Func_Push_JYGX || functionNo == PbJYDefine.Func_Push_WTHB ||
                            functionNo == PbJYDefine.FUNC_WEITUO || functionNo == PbJYDefine.FUNC_CHENGJIAO)
                    {
                        PbLog.d(LOG_TAG, "接收到交易推送" + functionNo);
                        sendReverseOpen();
                    }
                }

                break;
            }

            // 请求超时
            case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
            {
                // contains rather than remove: the handle stays listed, but both records are
                // cleared, so later replies are dropped by the guard at the top.
                int requestNo = msg.getData().getInt("requestNO");
                if (mCloseRequestNos.contains((Integer) requestNo) || mOpenRequestNos.contains((Integer) requestNo))
                {
                    dissmissKJFSProgressAndShowTImeoutHint();
                    cancelTimers();
                    mCloseRecord = null;
                    mOpenRecord = null;
                }
                break;
            }

            // 交易连接断开
            case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
            {
                // Any status message from module 90002 is treated as a lost connection, whatever
                // status it carries.
                if (moduleId == 90002)
                {
                    dissmissKJFSProgressAndShowTImeoutHint();
                    cancelTimers();
                    mCloseRecord = null;
                    mOpenRecord = null;
                }
                break;
            }
        }
    }

    /**
     * Sends the open record once the first batch is complete; it returns at once while
     * mCloseRecord is null, which also covers the state after isAllCloseFilled has returned true.
     */
    private void sendReverseOpen()
    {
        if (null == mCloseRecord)
        {
            return;
        }

        // isAllCloseFilled is evaluated on every call, so its status updates and list removals
        // take effect even when the open record was already sent.
        if (isAllCloseFilled() && (mOpenRecord.mWTZT.isEmpty() || mOpenRecord.mWTZT.equals("0")) &&
                !mOpenRecord.mStockCode.isEmpty())
        {
            sendOrderRequests(mOpenRecord, false);
            PbLog.d(LOG_TAG, "发出开仓请求...");
            // Marking the record "1" stops later pushes from sending the open record again.
            mOpenRecord.mWTZT = "1";
        }
    }

    /**
     * Returns true exactly once, on the call that removes the last listed identifier; that same
     * call also clears mCloseRecord and stops both timers.
     */
    private boolean isAllCloseFilled()
    {
        if (null == mCancelWtbhList)
        {
            return false;
        }

        // Nothing can be complete before a first-batch reply has added an identifier.
        if (mCancelWtbhList.size() == 0)
        {
            return false;
        }

        if (mCloseRecord.mWTZT.equals(WT_STATUS_ALL_PC_DONE))
        {
            return true;
        }
        else if (mCloseRecord.mWTZT.equals(WT_STATUS_PC_UNDONE))
        {
            return false;
        }

        // Without cached daily order data, nothing can be checked and the answer stays false.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(mTradeIndex);
        if (null == tradeData)
        {
            return false;
        }
        JSONObject jsonObject = tradeData.GetDRWT_ORIGNAL_DATA();
        if (null == jsonObject)
        {
            return false;
        }

        JSONArray array = (JSONArray) jsonObject.get("data");
        if (null == array)
        {
            return false;
        }

        // Each row is matched against every listed identifier and must also carry the close
        // record's code (case-insensitive). Example: list [A, B]; row A succeeded leaves [B]; row
        // B succeeded empties it, sets "2" and returns true.
        for (int i = 0; i < array.size(); i++)
        {
            JSONObject object = (JSONObject) array.get(i);
            String wtbh = object.getAsString(PbSTEPDefine.STEP_WTBH);
            String itemStockCode = object.getAsString(PbSTEPDefine.STEP_HYDM);

            for (int j = 0; j < mCancelWtbhList.size(); j++)
            {
                String targetWtbh = mCancelWtbhList.get(j);
                if (!wtbh.equals(targetWtbh))
                {
                    continue;
                }

                // The null check matters because the not-cancellable branch below clears
                // mCloseRecord while the outer loop keeps running.
                if (null == mCloseRecord || !itemStockCode.equalsIgnoreCase(mCloseRecord.mStockCode))
                {
                    continue;
                }

                String wtzt = object.getAsString(PbSTEPDefine.STEP_WTZT);
                if (PbDataTools.isTradeSucceed(wtzt))
                {
                    // Removing inside the index loop is followed by break or return, so the
                    // shifted indices are never read.
                    mCancelWtbhList.remove(targetWtbh);
                    if (mCancelWtbhList.size() == 0)
                    {
                        mCloseRecord.mWTZT = WT_STATUS_ALL_PC_DONE;
                        PbLog.d(LOG_TAG, "所有平仓都成交" + new Date());

                        cancelTimers();
                        mCloseRecord = null;
                        return true;
                    }
                }
                else if (!PbDataTools.isCDStatusEnabled(wtzt))
                {
                    // Such an order can no longer fill or be cancelled, so the sequence gives up:
                    // timers stop and the close record is cleared, which makes sendReverseOpen
                    // return early from now on.
                    PbLog.d(LOG_TAG, "平仓未全部成功");
                    mCloseRecord.mWTZT = WT_STATUS_PC_UNDONE;

                    cancelTimers();
                    mCloseRecord = null;
                }
                else
                {
                    // Still cancellable, so this value lets onAutoCancelTimeout cancel it when the
                    // countdown ends.
                    mCloseRecord.mWTZT = WT_STATUS_PC_DOING_AND_KC;
                }

                // Each row matches at most one listed identifier.
                break;
            }
        }

        return false;
    }

    /**
     * Starts a sequence: the close record is sent now, and the open record later through
     * sendReverseOpen; handler receives progress and timeout work.
     */
    public void startKjFs(int sendPageId, int resultPageId, PbTradeLocalRecord closeRecord, PbTradeLocalRecord openRecord, int tradeIndex, PbHandler handler)
    {
        mHandler = handler;
        int currentCid = PbJYDataManager.getInstance().getCurrentCid();
        // Refuses a new start only while both records of a sequence under the same cid are still
        // set; a different cid replaces the running sequence.
        if (null != mOpenRecord && null != mCloseRecord && mSavedCid != -1 && currentCid == mSavedCid)
        {
            Toast.makeText(PbActivityStack.getInstance().currentActivity(), "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        mCloseRecord = closeRecord;
        mOpenRecord = openRecord;
        mSavedCid = currentCid;
        mRequestEnabled = true;

        // Clears identifiers and handles left from an earlier sequence, so its late replies match
        // nothing.
        mCancelWtbhList.clear();

        if (null == mOpenRequestNos)
        {
            mOpenRequestNos = new ArrayList<>();
        }
        mOpenRequestNos.clear();

        if (null == mCloseRequestNos)
        {
            mCloseRequestNos = new ArrayList<>();
        }
        mCloseRequestNos.clear();

        // Without a current user, the flag from the previous sequence is kept.
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (null != currentUser)
        {
            mIncreQueryFlag = currentUser.getIncreQueryFlag();
        }

        // If the open record was already sent or has no code, nothing is sent, but both records
        // stay set.
        if ((mOpenRecord.mWTZT.isEmpty() || mOpenRecord.mWTZT.equals("0")) && !mOpenRecord.mStockCode.isEmpty())
        {
            mRequestPageId = sendPageId;
            mResultPageId = resultPageId;
            mTradeIndex = tradeIndex;

            //是否需要拆单
            mChaidanNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", 0);
            // The close record goes out with isOpening true, so its handles land in
            // mOpenRequestNos.
            sendOrderRequests(mCloseRecord, true);
        }
    }

    /**
     * Sends recode either as one request or as pieces of mChaidanNum, recording each returned
     * handle in the list chosen by isOpening, and shows the progress dialog.
     */
    private void sendOrderRequests(PbTradeLocalRecord recode, boolean isOpening)
    {
        //拆单张数
        int sendNum = mChaidanNum;
        // The quantity that decides splitting is always read from mOpenRecord.mWTSL, whichever
        // record is being sent.
        final int orderNum = (int) PbSTD.StringToValue(mOpenRecord.mWTSL);

        mRequestPageId = PbUIManager.getInstance().getTopPageId();
        mResultPageId = PbUIManager.getInstance().getTopPageId();
        // Splits only when the piece size is positive and smaller than the quantity; a quantity
        // equal to the piece size goes out as one request.
        if (sendNum > 0 && sendNum < orderNum)
        {
            //拆单
            Thread thread = new Thread(() ->
            {
                int num = orderNum;

                PbKJFSManager.this.mHandler.post(() -> {
                    // The progress timeout grows by 200 ms per whole piece; for quantity 25 and
                    // piece 10, count is 25 / 10 = 2, so the timeout is 400 + mProgressTimeout.
                    int count = PbKJFSManager.this.mChaidanNum == 0 ? 1 : (orderNum / PbKJFSManager.this.mChaidanNum);
                    showKJFSProgress(WT_INTERVAL_TIME * count + mProgressTimeout, isOpening);
                    PbLog.d(LOG_TAG, "fsmanager1==:showKJFSProgress");
                });

                // For quantity 25 and piece 10, the loop sends 10, 10 and 5, sleeping 200 ms after
                // each request.
                while (num > 0)
                {
                    // Set to false by an error reply, which stops the remaining pieces.
                    if (!mRequestEnabled)
                    {
                        PbLog.d("拆单终止...");
                        return;
                    }

                    int sendAmount;
                    if (num > mChaidanNum)
                    {
                        sendAmount = mChaidanNum;
                    }
                    else
                    {
                        sendAmount = num;
                    }
                    num -= sendAmount;

                    String orderamount = PbSTD.IntToString(sendAmount);

                    int trHandle = PbJYDataManager.getInstance().Request_WT(-1, mRequestPageId,
                            mResultPageId, recode.mMarketCode, recode.mStockCode, recode.mMMLB, recode.mKPBZ, orderamount, recode.mWTPrice,
                            recode.mGDZH, recode.mXWH, recode.mBDFlag, recode
                                    .mSJType, "3");
                    if (isOpening)
                    {
                        mOpenRequestNos.add(Integer.valueOf(trHandle));
                    }
                    else
                    {
                        mCloseRequestNos.add(Integer.valueOf(trHandle));
                    }

                    try
                    {
                        Thread.sleep(WT_INTERVAL_TIME);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
        else
        {
            //不拆单
            int trHandle = PbJYDataManager.getInstance().Request_WT(-1, mRequestPageId, mResultPageId, recode.mMarketCode,
                    recode.mStockCode, recode.mMMLB, recode.mKPBZ, recode.mWTSL, recode.mWTPrice, recode.mGDZH, recode.mXWH, recode.mBDFlag, recode.mSJType, "3");

            if (isOpening)
            {
                mOpenRequestNos.add(Integer.valueOf(trHandle));
            }
            else
            {
                mCloseRequestNos.add(Integer.valueOf(trHandle));
            }
            // The single-request path uses recode's own quantity and the plain timeout.
            showKJFSProgress(mProgressTimeout, isOpening);
            PbLog.d(LOG_TAG, "fsmanager2==:showKJFSProgress");
        }
    }

    /**
     * Starts the countdown after which still-open first-batch orders are cancelled, plus a sync
     * query every 3000 ms that keeps their status fresh until then.
     */
    private void startAutoCancelTimer()
    {
        if (mCloseRecord == null && mOpenRecord == null)
        {
            return;
        }

        // Any earlier countdown and sync timer are replaced.
        cancelTimers();
        PbLog.d(LOG_TAG, "开启自动撤单timer...");

        long autoCancelSecond = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ", 10);
        //拆单张数
        int sendNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", 0);
        PbSTD.StringToValue(mOpenRecord.mWTSL);

        // A setting of 0 or less turns off both the auto-cancel and the sync queries.
        if (autoCancelSecond <= 0)
        {
            return;
        }

        mAutoCancelTimer = new Timer();

        // Adds 3000 ms when the split setting is on and 50 ms otherwise; for example, 10 seconds
        // unsplit gives 10050.
        long autoTime = sendNum != 0 ? autoCancelSecond * 1000 + 3000 : autoCancelSecond * 1000 + 50;

        mAutoCancelTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                PbLog.d(LOG_TAG, "触发平仓撤单timer");
                onAutoCancelTimeout();
            }
        }, autoTime);

        //循环发同步查询，首次延时取撤单时间按3秒切分后的余量
        long number = 0;
        // Finds the first multiple of 3000 that reaches autoTime - 1 and starts the repeating
        // query at the remainder. With 10050: n = 4, so the first delay is 10049 - 9000 = 1049,
        // and queries run at 1049, 4049, 7049 and 10049 ms, the last one just before the cancel.
        while (true)
        {
            if (autoTime - 1 - 3000 * number <= 0)
            {
                long firstDelay = autoTime - 1 - 3000 * (number - 1);
                mSyncTimer = new Timer();
                // A negative first delay is clamped to 1 ms; the task repeats every 3000 ms.
                mSyncTimer.schedule(new TimerTask()
                {

                    @Override
                    public void run()
                    {
                        PbJYDataManager.getInstance().wtSynFlash();
                        PbLog.d("反手查当日委托==");
                    }
                }, firstDelay < 0 ? 1 : firstDelay, 3000);
                return;
            }
            number++;
        }
    }

    /**
     * 当平仓自动撤单倒计时结束，触发此函数
     */
    private void onAutoCancelTimeout()
    {
        // Runs on the auto-cancel Timer's thread, so the sleeps below block only that thread.
        if (null != mSyncTimer)
        {
            mSyncTimer.cancel();
        }

        if (null != mCloseRecord && mCancelWtbhList.size() > 0)
        {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(mTradeIndex);
            // When logged out, nothing is cancelled and both records are cleared.
            if (tradeData.mTradeLoginFlag)
            {
                // Only status "1", set by isAllCloseFilled for a still-cancellable order, leads to
                // cancel requests; any other status just clears both records.
                if (mCloseRecord.mWTZT.equals("1"))
                {
                    for (int i = 0; i < mCancelWtbhList.size(); i++)
                    {
                        String wtbh = mCancelWtbhList.get(i);
                        PbLog.d(LOG_TAG, "准备撤掉 WTBH:" + wtbh);
                        cancelOrder(mCloseRecord, wtbh);
                        try
                        {
                            // Spaces cancel requests by the trade data's m_wtIntervalTime.
                            Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData(mTradeIndex).m_wtIntervalTime);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // The open record is kept here, so replies and pushes can still arrive for it.
                    mCloseRecord = null;
                }
                else
                {
                    mCloseRecord = null;
                    mOpenRecord = null;
                }
            }
            else
            {
                mCloseRecord = null;
                mOpenRecord = null;
            }
        }
        else
        {
            // Here either the close record is already gone or no identifiers were collected; only
            // the close record is cleared.
            mCloseRecord = null;
            if (mCancelWtbhList.size() <= 0)
            {
                PbLog.d(LOG_TAG, "触发平仓撤单timer但是由于mPingcangWTBH.size() == 0 被return!");
            }
            else
            {
                PbLog.d(LOG_TAG, "触发平仓撤单timer但是由于mTradeRecordPC == null 被return!");
            }
        }
    }

    /**
     * Looks up wtbh in the cached daily order data, copies that row's fields into recode and sends
     * one cancel request, unless the row's status is no longer cancellable.
     */
    private void cancelOrder(PbTradeLocalRecord recode, String wtbh)
    {
        if (null == recode)
        {
            return;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(mTradeIndex);
        JSONObject jsonObject = tradeData.GetDRWT_ORIGNAL_DATA();
        JSONArray dataArray = (JSONArray) jsonObject.get("data");

        // Page ids are taken from the top page at cancel time.
        mRequestPageId = PbUIManager.getInstance().getTopPageId();
        mResultPageId = PbUIManager.getInstance().getTopPageId();

        boolean isFind = false;

        for (int i = 0; i < dataArray.size(); i++)
        {
            JSONObject jsonIndex = (JSONObject) dataArray.get(i);
            String queryWtbh = jsonIndex.getAsString(PbSTEPDefine.STEP_WTBH);
            // mStockCode is overwritten for every row scanned, so after the loop it holds the
            // matched row's code, or the last row's code when nothing matches.
            recode.mStockCode = jsonIndex.getAsString(PbSTEPDefine.STEP_HYDM);
            if (queryWtbh.equalsIgnoreCase(wtbh))
            {
                String wtzt = jsonIndex.getAsString(PbSTEPDefine.STEP_WTZT);
                // A row that has already left the cancellable state produces no request.
                if (!PbDataTools.isCDStatusEnabled(wtzt))
                {
                    PbLog.d("准备撤掉 : " + recode.mWTBH + "但是委托状态不可撤:" + wtzt);
                    return;
                }

                recode.mWTBH = jsonIndex.getAsString(PbSTEPDefine.STEP_WTBH);
                PbLog.d("正在撤掉 : " + recode.mWTBH);
                recode.mWTSHJ = jsonIndex.getAsString(PbSTEPDefine.STEP_WTRQ);
                // Account and seat fields keep the record's own values; the other fields come from
                // the row.
                recode.mGDZH = recode.mGDZH;
                recode.mMarketCode = jsonIndex.getAsString(PbSTEPDefine.STEP_SCDM);
                recode.mXWH = recode.mXWH;
                recode.mXDXW = jsonIndex.getAsString(PbSTEPDefine.STEP_XDXW);
                recode.mWTZTMC = jsonIndex.getAsString(PbSTEPDefine.STEP_WTZTMC);
                recode.mBiaodiCode = jsonIndex.getAsString(PbSTEPDefine.STEP_BDDM);
                recode.mBiaodiMC = jsonIndex.getAsString(PbSTEPDefine.STEP_BDMC);
                recode.mWTPrice = jsonIndex.getAsString(PbSTEPDefine.STEP_WTJG);
                recode.mWTSL = jsonIndex.getAsString(PbSTEPDefine.STEP_WTSL);

                PbJYDataManager.getInstance().Request_WTCD(-1, mRequestPageId, mResultPageId, recode.mWTBH,
                        recode.mWTSHJ, recode.mGDZH, recode.mMarketCode, recode.mStockCode, recode.mXWH, recode.mXDXW, null);

                isFind = true;
                break;
            }
        }

        if (!isFind)
        {
            PbLog.d("撤单时没有找到这个委托==..");
        }
    }

    /**
     * Stops the auto-cancel and sync timers only; the progress timeout timer is handled by the
     * dismiss methods.
     */
    private void cancelTimers()
    {
        if (null != mAutoCancelTimer)
        {
            mAutoCancelTimer.cancel();
        }
        mAutoCancelTimer = null;

        if (null != mSyncTimer)
        {
            mSyncTimer.cancel();
        }
        mSyncTimer = null;
    }

    private void showErrorDialog(String message)
    {
        if (null == mErrorDialog)
        {
            mErrorDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder();
        }

        // While the dialog is open, a second error only replaces its text.
        if (mErrorDialog.isShowing())
        {
            mErrorDialog.setMsg(message);
        }
        else
        {
            mErrorDialog.setTitle("委托")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            PbLog.d(LOG_TAG, "fsmanager1==:showErrMsg ... dissmissKJFSProgress");
                            // Confirming an error also closes the progress dialog.
                            dissmissKJFSProgress();
                        }
                    });
            mErrorDialog.setMsg(message);
            mErrorDialog.show();
        }
    }

    /**
     * Shows the blocking progress dialog and arms a timeout that closes it and reports a request
     * timeout for whichever batch is still unanswered.
     */
    protected void showKJFSProgress(int timeout, boolean isOpening)
    {
        // Closes and drops a showing dialog first, so a fresh one is built for the current
        // activity; a dialog that exists but isn't showing is reused.
        dissmissKJFSProgress();
        PbLog.d(LOG_TAG, "fsmanager1==:showKJFSProgress ... dissmissKJFSProgress");

        if (mProgressDialog == null)
        {
            mProgressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            mProgressDialog.setContentView(R.layout.pb_send_loading);
            mProgressDialog.setCancelable(false);

            // Back does not dismiss the dialog; it asks whether to end the sequence, and only
            // confirming clears the records.
            mProgressDialog.setOnKeyListener((dialog, keyCode, event) ->
            {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                            .setMsg("终止当前交易请求?")
                            .setPositiveButton("确定", PbKJFSManager.this::onTerminateConfirmed)
                            .setNegativeButton("取消", PbKJFSManager::onIgnoredClick).show();

                    return true;
                }
                return false;
            });
        }

        mProgressDialog.show();

        // Only one timeout is armed at a time; each call restarts it with the new delay.
        if (mTimeoutTimer != null)
        {
            mTimeoutTimer.cancel();
        }

        mTimeoutTimer = null;
        mTimeoutTimer = new Timer();
        mTimeoutTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // The Timer thread posts through mHandler; with no handler, the timeout does
                // nothing.
                if (null != mHandler)
                {
                    mHandler.post(() ->
                    {
                        Activity activity = PbActivityStack.getInstance().currentActivity();
                        if (null != activity)
                        {
                            activity.runOnUiThread(() ->
                            {
                                dissmissKJFSProgress();
                                PbLog.d(LOG_TAG, "fsmanager1==:run ... dissmissKJFSProgress");
                            });
                        }
                        else
                        {
                            PbLog.d(LOG_TAG, "fsmanager2==:run ... dissmissKJFSProgress");
                            dissmissKJFSProgress();
                        }

                        // A timeout during the second batch drops the open record.
                        if (!isOpening)
                        {
                            mOpenRecord = null;
                        }

                        // Waits out the spacing of requests before deciding; with m_wtIntervalTime
                        // 500, count is 500 / 200 + 1 = 3, so the task (id 1236) is queued with
                        // 200 * 4 = 800.
                        int count = PbJYDataManager.getInstance().getCurrentTradeData(mTradeIndex).m_wtIntervalTime / WT_INTERVAL_TIME + 1;

                        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(1236, () ->
                        {
                            // Unanswered first-batch handles take priority: the timeout is
                            // reported and the close record is cleared; otherwise unanswered
                            // second-batch handles clear the open record.
                            if (mOpenRequestNos.size() != 0)
                            {
                                mHandler.dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE, mRequestPageId, mResultPageId,
                                        PbJYDataManager.getInstance().getCurrentTradeData().cid);
                                mCloseRecord = null;
                            }
                            else if (mCloseRequestNos.size() != 0)
                            {
                                mHandler.dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE, mRequestPageId, mResultPageId,
                                        PbJYDataManager.getInstance().getCurrentTradeData().cid);
                                mOpenRecord = null;
                            }
                            PbLog.d(LOG_TAG, "发送交易连接错误对话窗..");
                        }, WT_INTERVAL_TIME * (count + 1)));
                    });
                }
            }
        }, timeout);
    }

    /**
     * Ends the sequence after the user confirms on back; timers and mRequestEnabled are left as
     * they are.
     */
    final void onTerminateConfirmed(View v)
    {
        dissmissKJFSProgress();
        mOpenRecord = null;
        mCloseRecord = null;
    }

    /**
     * Handler for the cancel button, so the prompt just closes.
     */
    static final void onIgnoredClick(View v)
    {
        //此处什么都不要做
    }

    /**
     * Cancels the timeout timer and drops the dialog, but only when it is showing; a dialog that
     * is not showing is kept for reuse.
     */
    protected void dissmissKJFSProgress()
    {
        if (mTimeoutTimer != null)
        {
            mTimeoutTimer.cancel();
        }

        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.cancel();
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Same as dissmissKJFSProgress, but shows the timeout toast, and only when the dialog was
     * still showing.
     */
    protected void dissmissKJFSProgressAndShowTImeoutHint()
    {
        if (mTimeoutTimer != null)
        {
            mTimeoutTimer.cancel();
        }

        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            ToastUtils.showToast("委托响应超时，请稍后查看委托");
            mProgressDialog.cancel();
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
