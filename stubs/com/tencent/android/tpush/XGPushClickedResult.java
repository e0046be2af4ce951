// Stands in for the Tencent XG push SDK's XGPushClickedResult (com.tencent.android.tpush).
package com.tencent.android.tpush;

/**
 * What the user did with a notification: clicked it or cleared it.
 */
public class XGPushClickedResult {

    public static final int NOTIFACTION_CLICKED_TYPE = 0;
    public static final int NOTIFACTION_DELETED_TYPE = 2;

    /**
     * Always 0 here; the SDK sets it.
     */
    private long actionType;

    public long getActionType() {
        return actionType;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [actionType=" + actionType + "]";
    }
}
