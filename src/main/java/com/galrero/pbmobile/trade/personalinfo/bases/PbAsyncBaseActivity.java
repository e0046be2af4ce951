/*
 * Base screen that wires a TradeDetailHandler to itself in onCreate and lets subclasses run work
 * on a background executor. Results come back to the main thread through sendMsgToMainHandler. The
 * handler, owner, receiver and pager ids are stored in inherited fields during onCreate, so the
 * abstract getters are read only once, right after super.onCreate. onDestroy detaches the
 * listeners and drops queued messages so no callback reaches a destroyed screen. All listener
 * callbacks are empty defaults for subclasses to override.
 */
package com.galrero.pbmobile.trade.personalinfo.bases;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import net.minidev.json.JSONObject;

public abstract class PbAsyncBaseActivity extends PbBaseActivity implements OnHandlerMsgListener {
    /**
     * post, postDelayed and submit all hand work to this one executor. That work can report back
     * to the handler through sendMsgToMainHandler.
     */
    ExecutorService executor = PbPublicExecutorServices.getPubService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity registers itself as a listener on its own handler, so messages it sends to
        // mBaseHandler come back through the OnHandlerMsgListener methods below.
        TradeDetailHandler handler = new TradeDetailHandler();
        handler.addOnMsgListeners(this);
        mBaseHandler = handler;
        // These run after super.onCreate, so subclass getters must not depend on fields the
        // subclass sets later in its own onCreate.
        mOwner = getOwner();
        mReceiver = getReceiver();
        mPagerId = getPagerId();
    }

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMills) {
        executor.execute(() -> {
            try {
                // The delay is a sleep inside the queued task, so it holds an executor thread for
                // the whole wait.
                Thread.sleep(delayMills);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The runnable still runs after an interrupt; the wait is only cut short.
            runnable.run();
        });
    }

    public <V> Future<V> submit(Callable<V> callable) {
        return executor.submit(callable);
    }

    public <T> void sendMsgToMainHandler(int msgCode, T obj) {
        // Before onCreate has set the handler, the message is silently dropped.
        if (mBaseHandler == null) {
            return;
        }
        Message msg = mBaseHandler.obtainMessage();
        msg.what = msgCode;
        msg.obj = obj;
        msg.sendToTarget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mBaseHandler == null) {
            return;
        }

        // Only a TradeDetailHandler keeps listeners. Removing them and every pending message and
        // callback (null matches all) stops deliveries after destroy.
        if (mBaseHandler instanceof TradeDetailHandler) {
            ((TradeDetailHandler) mBaseHandler).removeAllMsgListeners();
        }
        mBaseHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        // Always returns true by default.
        return true;
    }

    @Override
    public void onDataAllReturn(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    @Override
    public void onDataRepReturn(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    @Override
    public void onDataPush(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }


    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    protected abstract int getPagerId();

    protected abstract int getOwner();

    protected abstract int getReceiver();
}
