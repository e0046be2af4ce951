/*
 * Rebuilds StockDataManager's stock list and reports completion with STOCK_INFO_UPDATED instead of
 * the base default, so the handler can tell this result apart from pushed-data processing.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables;

import com.galrero.pbmobile.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;

import net.minidev.json.JSONObject;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;

/**
功能描述：处理StockDataManager缓存的静态数据的Runnable
 */

public class StockInfoUpdateRunnable extends BaseRunnable<JSONObject> {

    public StockInfoUpdateRunnable(TradeDetailHandler handler, //传递Handler进来，操作完毕后发送handler完成消息
                                   JSONObject data) {
        super(handler, data);
    }

    @Override
    protected int doRun(JSONObject staticData) {
        StockDataManager.getInstance().initStockList();
        return 0;
    }

    @Override
    public int getMsgWhat(){
        // Only the message code changes; getMsgObj still returns null, so the message carries no
        // payload.
        return PbTradeDetailUtils.STOCK_INFO_UPDATED;
    }

}
