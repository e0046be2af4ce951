/*
 * Base fragment for trade detail pages that ties together a subclass-supplied view holder, a
 * message handler, a single background worker and quote subscriptions for cancellable orders.
 * onCreate builds a TradeDetailHandler with this fragment registered as a listener and stores it
 * in mBaseHandler. initView then asks the subclass for its view holder, and initData reads the
 * owner and receiver ids that requestHqWithCDList later uses. The post overloads queue work on one
 * worker thread, while sendMsg and runOnUiThread go back through mBaseHandler. Hiding unregisters
 * the fragment from the handler; showing re-registers it and checks for a theme change.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.View;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class PbTradeBaseFragment<VIEWHOLDER extends BaseViewHolder> extends PbBaseFragment implements OnHandlerMsgListener {

    protected VIEWHOLDER viewHolder;

    //背景线程
    protected ExecutorService workerThread = Executors.newSingleThreadExecutor();

    protected void post(Runnable r) {
        // After onDestroy shuts the executor down, the task is dropped silently instead of being
        // rejected.
        if (workerThread.isShutdown()) {
            return;
        }
        workerThread.execute(r);
    }

    /**
     * The delay is a sleep inside the worker, so it occupies the only thread for the given
     * milliseconds; an interrupt is logged and r still runs.
     */
    protected void post(Runnable r, long milliSeconds) {
        if (workerThread == null || workerThread.isShutdown()) {
            return;
        }
        workerThread.execute(() -> {
            try {
                Thread.sleep(milliSeconds);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            r.run();
        });
    }

    /**
     * Returns null once the executor is shut down, so callers must check the Future before using
     * it.
     */
    protected Future post(Callable callable) {
        if (workerThread.isShutdown()) {
            return null;
        }
        return workerThread.submit(callable);
    }

    /**
     * The delay is in seconds and is spent sleeping on the worker thread; if that sleep is
     * interrupted, callable is never called and the exception ends up in the returned Future.
     */
    protected Future postDelayTask(Callable callable, int delayedSeconds) throws InterruptedException {
        if (workerThread.isShutdown()) {
            return null;
        }
        return workerThread.submit(() -> {
            TimeUnit.SECONDS.sleep(delayedSeconds);
            return callable.call();
        });
    }

    protected ExecutorService getWorkerThread() {
        return workerThread;
    }

    protected abstract VIEWHOLDER getViewHolder();

    public PbOnThemeChangedListener mThemeChangedListener;

    @Override
    public View initView() {
        // initView replaces the field with a fresh holder from the subclass on every call, and the
        // holder's rootView becomes the fragment's view.
        viewHolder = getViewHolder();
        return viewHolder.rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPagerId = getPagerId();
        // The handler hands incoming messages to its registered listeners; registering this
        // fragment is what makes the callbacks below receive anything.
        TradeDetailHandler handler = new TradeDetailHandler();
        handler.addOnMsgListeners(this);
        mBaseHandler = handler;
        // This snapshot is compared against the current theme in checkIfThemeChanged.
        themeId = PbThemeManager.getInstance().getCurrentThemeId();
    }

    protected abstract int getPagerId();

    protected abstract int getOwner();

    protected abstract int getReceiver();

    private PbModuleObject hqModule;

    private String themeId;

    public void sendMsg(int what, Object data) {
        // Until onCreate has set the handler, messages are dropped.
        if (mBaseHandler == null) {
            return;
        }
        // obtainMessage binds the message to mBaseHandler, so sendToTarget delivers it there.
        Message msg = mBaseHandler.obtainMessage();
        msg.what = what;
        msg.obj = data;
        msg.sendToTarget();
    }

    public void runOnUiThread(Runnable task) {
        if (mBaseHandler == null || task == null) {
            return;
        }
        mBaseHandler.post(task);
    }

    /**
     * delay is in milliseconds and is measured on the handler's thread.
     */
    public void runOnUiThread(Runnable task, long delay) {
        if (mBaseHandler == null || task == null) {
            return;
        }
        mBaseHandler.postDelayed(task, delay);
    }

    /**
     * Subclasses must call this so that mOwner and mReceiver are set before requestHqWithCDList
     * subscribes with them.
     */
    @CallSuper
    @Override
    public void initData() {
        mOwner = getOwner();
        mReceiver = getReceiver();
    }

    /**
     * The listener callbacks from here on are empty defaults, except onPreProcessMsg, which
     * returns true; subclasses override the ones they need.
     */
    @Override
    public void onDataPush(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
    }

    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject jData, int moduleId, int reservId, int functionNO,
                                   int size, int requestNO, int errorNo) {
        return true;
    }

    @Override
    public void onDataAllReturn(JSONObject jData, int moduleId, int reservId,
                                int functionNO, int size, int requestNO, int errorNo) {
    }

    @Override
    public void onDataRepReturn(JSONObject jData, int moduleId, int reservId,
                                int functionNO, int size, int requestNO, int errorNo) {
    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
    }

    @Override
    public void onModuleCurrentStatus(Bundle moduleBundle, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData,
                                   int moduleId, int reservId, int functionNO, int size,
                                   int requestNO, int errorNo) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden, the fragment is removed from the handler's listeners so it gets no
        // messages.
        if (isHidden()) {
            if (mBaseHandler instanceof TradeDetailHandler) {
                ((TradeDetailHandler) mBaseHandler).removeMsgListeners(this);
            }
        } else {
            // The theme is checked before re-registering, so the page repaints before new messages
            // arrive.
            checkIfThemeChanged();
            if (mBaseHandler instanceof TradeDetailHandler) {
                ((TradeDetailHandler) mBaseHandler).addOnMsgListeners(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued tasks may still finish; no new tasks are accepted.
        workerThread.shutdown();
    }

    /**
     * Subscribes to quotes for the contracts of all cancellable orders. The quote module is looked
     * up once and cached in hqModule. Each order's trade market and code are turned into a quote
     * market and code. Duplicates are dropped: for example, two orders on the same contract give
     * one entry.
     */
    public void requestHqWithCDList() {
        if (hqModule == null) {
            hqModule = new PbModuleObject();
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }
        ArrayList<PbCodeInfo> listDrwtCode = new ArrayList<>();
        JSONArray drwts = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (drwts != null && drwts.size() > 0) {
            PbLog.d("根据行情判断可能成交==>委托页/成交页订阅" + drwts.size() + "条可撤委托的合约的行情..");
            for (int i = 0; i < drwts.size(); i++) {
                JSONObject drwt = (JSONObject) drwts.get(i);
                String tradeMarket = drwt.getAsString(PbSTEPDefine.STEP_SCDM);
                String contractCode = drwt.getAsString(PbSTEPDefine.STEP_HYDM);
                StringBuffer hqContractCode = new StringBuffer();
                // The quote contract code is written into hqContractCode and the quote market id
                // is returned.
                int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, contractCode, hqContractCode, null);
                boolean unExist = true;
                for (int j = 0; j < listDrwtCode.size(); j++) {
                    if (hqMarket == listDrwtCode.get(j).MarketID) {
                        // The contract match ignores case, so codes differing only in letter case
                        // count as one.
                        if (hqContractCode.toString().equalsIgnoreCase(listDrwtCode.get(j).ContractID)) {
                            unExist = false;
                            break;
                        }
                    }
                }
                if (unExist) {
                    // The market id is narrowed to short to fit PbCodeInfo.
                    listDrwtCode.add(new PbCodeInfo((short) hqMarket, hqContractCode.toString()));
                }
            }
        }
        PbJSONArray jsonArray = new PbJSONArray();
        for (int i = 0; i < listDrwtCode.size(); i++) {
            PbCodeInfo codeInfo = listDrwtCode.get(i);
            PbJSONObject jsonObject = new PbJSONObject();
            // Each entry holds the market under key "2" and the contract under key "3"; the whole
            // array goes under key "1".
            jsonObject.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            jsonObject.put("3", codeInfo.ContractID, false);
            jsonArray.add(jsonObject.getString());
        }
        PbJSONObject data = new PbJSONObject();
        data.put("1", jsonArray.getString(), true);
        // If the module lookup left no service object, no subscription is sent. With a service
        // present, an empty array is still sent when there are no cancellable orders.
        if (hqModule.mModuleObj != null) {
            ((PbHQService) hqModule.mModuleObj).HQSubscribe(mOwner, mReceiver, 0, data.toJSONString());
        }
    }

    public int wtSynFlash() {
        PbLog.d("CDLOG"," request drwt");
        return PbJYDataManager.getInstance().wtSynFlash();
    }

    /**
     * themeId only advances when a listener exists, so a change seen with no listener stays
     * pending and is reported once a listener has been set.
     */
    public void checkIfThemeChanged() {
        String currentThemeId = PbThemeManager.getInstance().getCurrentThemeId();
        if (!currentThemeId.equals(themeId)) {
            if (mThemeChangedListener != null) {
                mThemeChangedListener.onThemeChanged();
                themeId = currentThemeId;
            }
        }
    }

}
