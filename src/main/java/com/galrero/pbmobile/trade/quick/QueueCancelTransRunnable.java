/*
 * Wraps one cancel request in a Runnable, so that when it runs it hands the stored entrust number
 * and cancel type to the shared PbAutoCancelTransactionManager queue.
 */
package com.galrero.pbmobile.trade.quick;

import com.galrero.pbmobile.stockdetail.PbEntrustNum;

public class QueueCancelTransRunnable implements Runnable
{
    private final PbEntrustNum entrustNum;
    private final int cancelType;

    public QueueCancelTransRunnable(PbEntrustNum entrustNum, int cancelType)
    {
        this.entrustNum = entrustNum;
        this.cancelType = cancelType;
    }

    @Override
    public void run()
    {
        PbAutoCancelTransactionManager.getInstance().queueCancel(entrustNum, cancelType);
    }
}
