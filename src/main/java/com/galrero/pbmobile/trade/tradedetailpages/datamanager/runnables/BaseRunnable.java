/*
 * Runs a subclass's doRun on the data given at construction and then posts a completion Message to
 * the supplied handler. Subclasses pick the message code and payload by overriding getMsgWhat and
 * getMsgObj. run ignores the int that doRun returns.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables;

import android.os.Message;

import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;

/**
功能描述：子页面操作的Runnable基类，泛型参数为操作的数据，子类实现doRun方法即可，
*操作完毕后通过handler发送消息。
 */

public abstract class BaseRunnable<T> implements Runnable{

    T data;

    //结果回传handler
    private final TradeDetailHandler handler;

    /**
     * @param data 待操作的pushData
     *
     */
    public BaseRunnable(TradeDetailHandler handler, T data){
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void run() {
        doRun(data);
        // sendMsg runs after doRun on the same thread, so the handler only hears about the work
        // once it has finished.
        sendMsg();
    }

    protected abstract int doRun(T param);

    /**
     * 操作完毕后通过handler将msg回传，子类可以override传回的结果，也可以override msg的what
     * 缺省what参数为-555
     */
    protected void sendMsg(){
        // With no handler the work still runs, but no message is sent.
        if(handler == null){
            return;
        }
        // obtainMessage binds the message to this handler, so sendToTarget delivers it on that
        // handler's looper thread.
        Message msg = handler.obtainMessage();
        msg.what = getMsgWhat();
        msg.obj = getMsgObj();
        msg.sendToTarget();
    }

    public Object getMsgObj(){ return null; }

    public int getMsgWhat(){ return PbTradeDetailUtils.PUSHED_DATA_PROCESSED_FIN; }

}
