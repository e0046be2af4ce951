/*
 * Internal callback pair through which DataHandler hands formatted JSON to its owner.
 */
package com.galrero.pbmobile.sdk.minihq;

/**
 * 行情和历史数据接口通知回调
 */

interface OnDataRespond {
    void onHQDataPush(String data);
    void onHistoryDataPush(String data);
}
