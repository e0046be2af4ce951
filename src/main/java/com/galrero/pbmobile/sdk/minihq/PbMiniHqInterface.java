/*
 * Methods a quote page exposes to JavaScript, plus the callback pair through which its owner
 * receives pushed quote and history data.
 */
package com.galrero.pbmobile.sdk.minihq;

import android.support.annotation.MainThread;
import android.webkit.JavascriptInterface;

/**
 * 行情操作接口
 */
public interface PbMiniHqInterface {

    /**
     * 获取市场内的所有交易标的
     *
     * @param marketId 市场id
     */
    @JavascriptInterface
    String getNameTable(int marketId);

    @JavascriptInterface
    void hqSubscribe(int marketId, String extCode);

    /**
     * 获取单个品种的价格小数点位，
     */
    @JavascriptInterface
    int getHQPriceDecimal(String marketId, String subcode);

    @JavascriptInterface
    String getHQZLHY(int marketId);

    @JavascriptInterface
    String getTradeCurrentConnectionCID();

    @JavascriptInterface
    String getTradeMoney(int cid);

    @JavascriptInterface
    String getTradeHoldStock(int cid);

    @JavascriptInterface
    String getSelfStock(int groupId);

    /**
     * Unlike its neighbours this method carries no annotation here; PbHQandTrade adds one on its
     * own override.
     */
    int hqQueryHistory(int marketId, String extCode, int peroid, String dateRange);

    @JavascriptInterface
    String getHQDetail(String marketId, String extCode);


    /**
     * PbHQandTrade calls these from its handler's message callback, with JSON strings already
     * tagged with a functionId.
     */
    interface OnDataReceived {
        @MainThread
        void onHQDataPush(String data);
        @MainThread
        void onHistoryDataPush(String data);
    }
}
