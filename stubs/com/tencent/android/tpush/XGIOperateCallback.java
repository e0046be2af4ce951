// Stands in for the Tencent XG push SDK's XGIOperateCallback (com.tencent.android.tpush).
package com.tencent.android.tpush;

/**
 * Told how a push operation ended.
 */
public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
