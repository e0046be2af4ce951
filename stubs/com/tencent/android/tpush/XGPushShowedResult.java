// Stands in for the Tencent XG push SDK's XGPushShowedResult (com.tencent.android.tpush).
package com.tencent.android.tpush;

/**
 * A notification that has been shown: its id and the activity address it opens.
 */
public class XGPushShowedResult {

    private int notifactionId;
    private String activity;

    public int getNotifactionId() {
        return notifactionId;
    }

    public String getActivity() {
        return activity;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [notifactionId=" + notifactionId + ", activity=" + activity + "]";
    }
}
