// Stands in for the Tencent XG push SDK's XGPushShowedResult (com.tencent.android.tpush).
package com.tencent.android.tpush;

/**
 * A notification that has been shown: its id, its message and the activity address it opens.
 */
public class XGPushShowedResult {

    private final int notifactionId;
    private final String title;
    private final String content;
    private final String customContent;
    private final String activity;

    XGPushShowedResult(int notifactionId, String title, String content, String customContent, String activity) {
        this.notifactionId = notifactionId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.activity = activity;
    }

    public int getNotifactionId() {
        return notifactionId;
    }

    public String getActivity() {
        return activity;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [notifactionId=" + notifactionId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + ", activity=" + activity + "]";
    }
}
