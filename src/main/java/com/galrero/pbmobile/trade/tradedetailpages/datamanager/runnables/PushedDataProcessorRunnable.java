/*
 * Applies one pushed JSON update to the shared StockDataManager, recomputes the summed gains and
 * losses, and then lets BaseRunnable post the default processed-finished message.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables;

import com.galrero.pbmobile.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;

import net.minidev.json.JSONObject;

/**
功能描述：处理pushData的Runnable
 */

public class PushedDataProcessorRunnable extends BaseRunnable<JSONObject> {

    public PushedDataProcessorRunnable(TradeDetailHandler handler, JSONObject data) {
        super(handler, data);
    }

    @Override
    protected int doRun(JSONObject stockPushData) {
        // The update comes first so the totals are computed from the new values.
        StockDataManager.getInstance().updateStockList(stockPushData);
        StockDataManager.getInstance().calculateSumGainLosses();
        return 0;
    }

}
