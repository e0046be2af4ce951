/*
 * Base activity for the multi-column self-stock screen that gives subclasses a worker executor and
 * a message handler wired to this activity. onCreate takes the page, receiver and owner ids from
 * getPagerId and registers this activity as a listener on a new TradeDetailHandler. sendMsg posts
 * through that handler, and onDestroy unregisters and drops it. Every data callback is an empty
 * default for subclasses to override.
 */
package com.galrero.pbmobile.selfstock.multicolumn.widgets;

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
import com.galrero.uimanager.uidefine.PbUIPageDef;

public abstract class BaseActivity extends PbBaseActivity implements OnHandlerMsgListener {

    /**
     * Assigned in an instance initializer, so it is set before any constructor body or lifecycle
     * callback runs and post works from the start.
     */
    protected ExecutorService workerThread;

    {
        workerThread = PbPublicExecutorServices.getPubService();
    }


    /**
     * Through submit, a result or an exception from the callable reaches the caller only through
     * Future.get.
     */
    protected <T> Future<T> post(Callable<T> callable) {
        return workerThread.submit(callable);
    }

    /**
     * With execute, nothing tracks completion, and an exception thrown by the runnable surfaces on
     * the worker thread.
     */
    protected void post(Runnable runnable) {
        workerThread.execute(runnable);
    }

    @Override
    public void onSuccessfulCreate(Bundle savedInstanceState) {
        super.onSuccessfulCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three ids come from getPagerId, so a subclass that overrides it changes all of them
        // together.
        mPagerId = getPagerId();
        mReceiver = getPagerId();
        mOwner = getPagerId();
        // The handler is built after super.onCreate and registers this activity, so its messages
        // reach this activity's callbacks.
        TradeDetailHandler handler = new TradeDetailHandler();
        handler.addOnMsgListeners(this);
        mBaseHandler = handler;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering before clearing the handler leaves it with no reference to the destroyed
        // activity; instanceof also skips a null handler.
        if(mBaseHandler instanceof TradeDetailHandler){
            ((TradeDetailHandler) mBaseHandler).removeMsgListeners(this);
        }
        if(mBaseHandler != null){
            // A null token removes every pending callback and message, and nulling the field turns
            // any later sendMsg into a no-op.
            mBaseHandler.removeCallbacksAndMessages(null);
            mBaseHandler = null;
        }
    }

    @Override
    public void onModuleCurrentStatus(Bundle statusData, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    /**
     * Does nothing before onCreate or after onDestroy, because the handler is null then.
     */
    public void sendMsg(int msgType, Object msgObj) {
        if (mBaseHandler == null) {
            return;
        }
        Message message = mBaseHandler.obtainMessage();
        message.what = msgType;
        message.obj = msgObj;
        message.sendToTarget();
    }

    protected int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN;
    }

    /**
     * Accepts every message by default; subclasses override to filter.
     */
    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject data, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        return true;
    }

    @Override
    public void onDataAllReturn(JSONObject data, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    @Override
    public void onDataRepReturn(JSONObject data, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    @Override
    public void onDataPush(JSONObject data, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject data, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject data, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }
}
