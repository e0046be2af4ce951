/*
 * Cancels unfilled entrust orders automatically after a delay in seconds per login type, which
 * initZDCDTimeConfig reads from preferences into a static map. emmitToCancelQueue checks that the
 * order's account is logged in, then schedules a QueueCancelTransRunnable on a five-thread
 * scheduler. queueCancel puts each cancel, followed by a pause of the account's m_wtIntervalTime,
 * on one single-thread executor, so cancels go out one at a time. A cancel looks up the order
 * number in the account's entrust result from GetDRWT, refreshing and retrying while it is absent,
 * and sends Request_WTCD built from the matching row. owner and receiver are 0 until
 * setOwnerAndReceiver runs and are passed on every request.
 */
package com.galrero.pbmobile.trade.quick;

import android.support.annotation.MainThread;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbAutoCancelTransactionManager {
    /**
     * Volatile, so the double-checked read in getInstance sees a fully built manager from any
     * thread.
     */
    private static volatile PbAutoCancelTransactionManager instance;

    /**
     * Fires each order's delayed cancel task; its core size is five threads.
     */
    private final ScheduledExecutorService scheduler;
    /**
     * Single thread, so queued cancels and the pauses after them run strictly in submission order
     * and never overlap.
     */
    private final ExecutorService requestExecutor;

    /**
     * Auto-cancel delay in seconds, keyed by login type string and shared by every caller because
     * it is static. Only types that PbGlobalData reports as supported get an entry, and a value of
     * zero or less turns auto-cancel off for that type.
     */
    private static HashMap<String, Integer> zdcdTimeConfig;

    private PbAutoCancelTransactionManager() {

        whileExecutor = Executors.newSingleThreadExecutor();
        scheduler = Executors.newScheduledThreadPool(5);
        requestExecutor = Executors.newSingleThreadExecutor();
        initZDCDTimeConfig();
    }

    /**
     * Schedules one delayed cancel for an order. The entrust refresh is requested before any
     * check, so even calls that schedule nothing refresh the list. Nothing is scheduled when the
     * order is null, its login type has no account, the first account of that type is logged out,
     * or the delay is zero or less. Example: a delay of 10 and an m_wtIntervalTime of 300 give a
     * task run 10 seconds later, built with interval 300.
     */
    @MainThread
    public void emmitToCancelQueue(PbEntrustNum entrust) {

        if (entrust == null) return;

        // 刷新委托
        PbJYDataManager.getInstance().Request_DRWT(-1, owner, receiver);

        ArrayList<Integer> cids = PbJYDataManager.getInstance().getCidArrayFromLoginType(entrust.loginType);

        if (cids == null || cids.size() < 1) {
            return;
        }

        int cid = cids.get(0);
        PbTradeData trade = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (trade == null || !trade.mTradeLoginFlag) {
            return;
        }

        // The login type must already have an entry put by initZDCDTimeConfig, because the Integer
        // is unboxed directly.
        int delaySecond = zdcdTimeConfig.get(entrust.loginType);
        if (delaySecond <= 0) return;

        int interval = trade.m_wtIntervalTime;

        QueueCancelTransRunnable runnable = new QueueCancelTransRunnable(entrust, interval);

        scheduler.schedule(runnable, delaySecond, TimeUnit.SECONDS);

        PbLog.d("PbQuickTrade", "schedule a cancel wt runnable. cancel delay:" + delaySecond);
    }

    /**
     * Queues the cancel and then a sleep of interval milliseconds on the single request thread, so
     * the next queued cancel starts only after that pause. For example, two orders with interval
     * 300 are cancelled at least 300 ms apart. The caller does not wait for either task.
     */
    void queueCancel(PbEntrustNum entrust, int interval) {

        requestExecutor.execute(new cancelRequest(entrust));

        requestExecutor.execute(new cancelRequestInterval(interval));
    }

    /**
     * Occupies the request thread for delay milliseconds and does nothing else; an interrupt is
     * printed and ends the pause early.
     */
    private static class cancelRequestInterval implements Runnable {
        long delay;

        cancelRequestInterval(long delay) {
            this.delay = delay;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls requestCancel through the singleton on the request thread. Its retries and sleeps
     * block that thread, which holds back every later queued task.
     */
    private static class cancelRequest implements Runnable {
        PbEntrustNum entrust;

        cancelRequest(PbEntrustNum entrust) {
            this.entrust = entrust;
        }

        @Override
        public void run() {
            PbAutoCancelTransactionManager.getInstance().requestCancel(entrust.loginType, entrust.wtbh);
        }
    }

    /**
     * Double-checked locking: the unlocked read skips the lock once the manager is built, and the
     * second read inside the lock stops two threads from each building one.
     */
    public static PbAutoCancelTransactionManager getInstance() {
        PbAutoCancelTransactionManager localInstance = instance;

        if (localInstance == null) {
            synchronized (PbAutoCancelTransactionManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new PbAutoCancelTransactionManager();
                }
            }
        }
        return localInstance;
    }

    private int owner;
    private int receiver;

    /**
     * Chainable. The fields are read when each request is made, so tasks already queued also use
     * the new values.
     */
    public PbAutoCancelTransactionManager setOwnerAndReceiver(int owner, int receiver) {
        this.owner = owner;
        this.receiver = receiver;
        return this;
    }

    /**
     * Puts the preference value for each supported login type, overwriting any earlier value, so
     * calling it again picks up changed settings. Entries for types that are no longer supported
     * stay in place. Type 8 defaults to 0, which means off; types 6, 7, 9 and 10 default to 10
     * seconds.
     */
    public void initZDCDTimeConfig() {
        if (zdcdTimeConfig == null) {
            zdcdTimeConfig = new HashMap<>();
        }

        // 全部设置一个默认时间xx秒不成交自动撤单：秒
        if (PbGlobalData.getInstance().isTradeSupport("8")) {
            int zdcdTimeQH = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0);
            zdcdTimeConfig.put("8", zdcdTimeQH);
        }
        if (PbGlobalData.getInstance().isTradeSupport("7")) {
            int zdcdTimeGJS = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_GJS", 10);
            zdcdTimeConfig.put("7", zdcdTimeGJS);
        }
        if (PbGlobalData.getInstance().isTradeSupport("6")) {
            int zdcdTimeQQ = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_QQ", 10);
            zdcdTimeConfig.put("6", zdcdTimeQQ);
        }
        if (PbGlobalData.getInstance().isTradeSupport("10")) {
            int zdcdTimeXH = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_XH", 10);
            zdcdTimeConfig.put("10", zdcdTimeXH);
        }
        if (PbGlobalData.getInstance().isTradeSupport("9")) {
            int zdcdTimeWP = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_WP", 10);
            zdcdTimeConfig.put("9", zdcdTimeWP);
        }
    }

    /**
     * Set once by startZDCDWhile; a non-null value stops a second loop from starting.
     */
    private Runnable zdcdWhileTask;

    /**
     * Once started, the endless polling loop keeps this executor's only thread busy for good.
     */
    private final ExecutorService whileExecutor;

    /**
     * Polls PbQuickTradeManager.mZDCDArrays every 500 ms, and each pass adds one to an order's
     * time, so time counts half-seconds. Once time reaches twice the delay, for example 20 passes
     * for a 10-second delay, the order is cancelled if isZDCD is set and is then removed. Orders
     * whose account is missing or logged out are skipped, so their count pauses.
     */
    @Deprecated
    public void startZDCDWhile() {

        // The refresh is requested on every call, even when the loop is already running.
        PbJYDataManager.getInstance().requestDRWT(owner, receiver);

        if (zdcdWhileTask != null) return;

        zdcdWhileTask = new Runnable() {
            int cancelDelaySeconds = 10;

            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Orders added during a pass are seen on the next pass.
                    List<PbEntrustNum> entrustNumArray = PbQuickTradeManager.getInstance().mZDCDArrays;
                    ListIterator<PbEntrustNum> listIterator = entrustNumArray.listIterator();

                    while (listIterator.hasNext()) {
                        PbEntrustNum entrustNum = listIterator.next();

                        ArrayList<Integer> cids = PbJYDataManager.getInstance().getCidArrayFromLoginType(entrustNum.loginType);

                        if (cids == null || cids.size() < 1) {
                            continue;
                        }

                        int cid = cids.get(0);
                        PbTradeData trade = PbJYDataManager.getInstance().getCurrentTradeData(cid);
                        if (trade == null || !trade.mTradeLoginFlag) {
                            continue;
                        }

                        cancelDelaySeconds = zdcdTimeConfig.get(entrustNum.loginType);

                        entrustNum.time++;

                        if (entrustNum.time >= cancelDelaySeconds * 2) {
                            // With a delay of zero or less the order is neither cancelled nor
                            // removed, and its count keeps rising.
                            if (cancelDelaySeconds <= 0) continue;

                            if (entrustNum.isZDCD) {
                                requestCancel(entrustNum.loginType, entrustNum.wtbh);
                                try {
                                    // Spaces this cancel from the next one in the same pass by the
                                    // account's interval in milliseconds.
                                    Thread.sleep(trade.m_wtIntervalTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            // the iterator works on a snapshot, so remove from the list itself
                            entrustNumArray.remove(entrustNum);
                        }
                    }
                }
            }
        };

        whileExecutor.execute(zdcdWhileTask);
    }

    private void requestCancel(String loginType, String wtbh) {
        requestCancelAttempt(loginType, wtbh, 0);
    }

    /**
     * Retries by recursion. times is raised before the check, so calls with times 1 to 19 do work
     * and the twentieth call returns, giving at most 19 lookups about 250 ms apart. Sleeps block
     * the calling thread. It returns after sending one cancel and does not wait for the reply.
     */
    private void requestCancelAttempt(String loginType, String wtbh, int times) {

        PbLog.d("PbQuickTrade", " request wt cd:" + wtbh);
        times++;
        if (times == 20) {
            return;
        }

        ArrayList<Integer> cids = PbJYDataManager.getInstance().getCidArrayFromLoginType(loginType);

        if (cids.size() < 1) {
            return;
        }

        int cid = cids.get(0);
        PbTradeData uTrade = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        // A missing account or entrust result ends the attempt without retry; only an empty or
        // absent data array is retried.
        if (uTrade == null) return;

        JSONObject root = uTrade.GetDRWT();
        if (root == null)
            return;

        JSONArray array = (JSONArray) root.get("data");

        // The cached list has no rows yet; ask for a fresh one and try again with the raised
        // count.
        if (array == null || array.size() < 1) {
            PbJYDataManager.getInstance().Request_DRWT(-1, owner, receiver);
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            requestCancelAttempt(loginType, wtbh, times);
            return;
        }

        // Order numbers are compared ignoring case, and the first matching row is used.
        for (int index = 0; index < array.size(); index++) {
            JSONObject wtData = (JSONObject) array.get(index);
            String responseWtbh = wtData.getAsString(PbSTEPDefine.STEP_WTBH);
            PbTradeLocalRecord record = new PbTradeLocalRecord();
            record.mStockCode = wtData.getAsString(PbSTEPDefine.STEP_HYDM);

            if (responseWtbh.equalsIgnoreCase(wtbh)) {
                String cdStatus = wtData.getAsString(PbSTEPDefine.STEP_WTZT);
                // An order whose status isCDStatusEnabled rejects is given up without retry.
                if (!PbDataTools.isCDStatusEnabled(cdStatus)) {
                    PbLog.d("PbQuickTrade", "cancel status is not enable. give up cd");
                    return;
                }

                // This checks only that a current account exists; the cancel itself goes to the
                // order's cid.
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (tradeData == null) return;

                record.mMarketCode = wtData.getAsString(PbSTEPDefine.STEP_SCDM);

                // GDZH and XWH are derived from the market code and row fields by PbTradeData
                // helpers, not taken from the row unchanged.
                String gdzh = PbTradeData.getGDZH(record.mMarketCode, wtData.getAsString(PbSTEPDefine.STEP_TBBZ), wtData.getAsString(PbSTEPDefine.STEP_GDH));
                String xwh = PbTradeData.getXWH(record.mMarketCode, wtData.getAsString(PbSTEPDefine.STEP_XWH));

                record.mWTBH = wtData.getAsString(PbSTEPDefine.STEP_WTBH);
                record.mWTSHJ = wtData.getAsString(PbSTEPDefine.STEP_WTRQ);
                record.mGDZH = gdzh;
                record.mXWH = xwh;
                record.mXDXW = wtData.getAsString(PbSTEPDefine.STEP_XDXW);
                record.mWTZT = wtData.getAsString(PbSTEPDefine.STEP_WTZT);
                record.mWTZTMC = wtData.getAsString(PbSTEPDefine.STEP_WTZTMC);
                record.mBiaodiCode = wtData.getAsString(PbSTEPDefine.STEP_BDDM);
                record.mBiaodiMC = wtData.getAsString(PbSTEPDefine.STEP_BDMC);
                record.mWTPrice = wtData.getAsString(PbSTEPDefine.STEP_WTJG);
                record.mWTSL = wtData.getAsString(PbSTEPDefine.STEP_WTSL);

                String buysell = wtData.getAsString(PbSTEPDefine.STEP_KZZD);

                // Sends the cancel on the order's account and stops; no retry follows, whatever
                // the reply turns out to be.
                PbJYDataManager.getInstance().Request_WTCD(cid,owner,receiver, record.mWTBH, record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW, buysell);
                return;
            }
        }
        // No row matched the order number, so refresh the list and try again with the raised
        // count.
        PbJYDataManager.getInstance().Request_DRWT(-1, owner, receiver);
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        requestCancelAttempt(loginType, wtbh, times);
    }
}
