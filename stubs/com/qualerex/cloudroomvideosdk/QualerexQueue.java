// Stands in for the video SDK's QualerexQueue (com.qualerex.cloudroomvideosdk).
package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.QueueInfo;
import com.qualerex.cloudroomvideosdk.model.QueueStatus;
import com.qualerex.cloudroomvideosdk.model.QueuingInfo;
import com.qualerex.cloudroomvideosdk.model.UserInfo;
import com.qualerex.cloudroomvideosdk.model.VideoSessionInfo;

import java.util.ArrayList;

/**
 * The service queues. The queues and sessions are the video server's, and that server is not
 * rebuilt: no queue is offered and no earlier session is known. Queuing in a queue the app names
 * puts the app alone in it. Results reach the app's callback through QueueCallback, and only once
 * the SDK was started.
 */
public class QualerexQueue {

    /**
     * The app's side of the queue's results.
     */
    public interface QualerexQueueCallback {
        void initQueueDatRslt(CRVIDEOSDK_ERR_DEF err, String msg);
        void reqAssignUserRslt(CRVIDEOSDK_ERR_DEF err, UserInfo info, String msg);
        void responseAssignUserRslt(CRVIDEOSDK_ERR_DEF err, String msg);
        void autoAssignUser(UserInfo info);
        void cancelAssignUser(int reason, String msg);
        void queuingInfoChanged(QueuingInfo info);
        void startQueuingRslt(CRVIDEOSDK_ERR_DEF err, String msg);
        void stopQueuingRslt(CRVIDEOSDK_ERR_DEF err, String msg);
        void queueStatusChanged(QueueStatus status);
        void startServiceRslt(int svcID, CRVIDEOSDK_ERR_DEF err, String msg);
        void stopServiceRslt(int svcID, CRVIDEOSDK_ERR_DEF err, String msg);
    }

    private static QualerexQueue instance;

    private QueueCallback callback;
    private QualerexQueueCallback queueCallback;
    private QueuingInfo queuingInfo;

    private QualerexQueue() {
    }

    public static synchronized QualerexQueue getInstance() {
        if (instance == null) {
            instance = new QualerexQueue();
        }
        return instance;
    }

    public void setCallback(QueueCallback callback) {
        this.callback = callback;
    }

    public void setQueueCallback(QualerexQueueCallback queueCallback) {
        this.queueCallback = queueCallback;
    }

    /**
     * Loads the queue data of the logged-in user.
     */
    public void initQueue(final String cookie) {
        final CRVIDEOSDK_ERR_DEF err = QualerexVideoMgr.getInstance().getLoginUserID() == null
                ? CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR : CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;
        report(target -> target.initQueueDatRslt(err, cookie));
    }

    public ArrayList<QueueInfo> getAllQueueInfo() {
        return new ArrayList<>();
    }

    /**
     * The session to go back to, or null when there is none.
     */
    public VideoSessionInfo getSessionInfo() {
        return null;
    }

    /**
     * Where the app stands in its queue, or null when it is not queuing.
     */
    public synchronized QueuingInfo getQueuingInfo() {
        return queuingInfo;
    }

    public void startQueuing(int queID, final String cookie) {
        if (QualerexVideoMgr.getInstance().getLoginUserID() == null) {
            report(target -> target.startQueuingRslt(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR, cookie));
            return;
        }
        QueuingInfo info = new QueuingInfo();
        info.queID = queID;
        info.position = 1;
        synchronized (this) {
            queuingInfo = info;
        }
        report(target -> target.startQueuingRslt(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR, cookie));
    }

    public void stopQueuing(final String cookie) {
        synchronized (this) {
            queuingInfo = null;
        }
        report(target -> target.stopQueuingRslt(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR, cookie));
    }

    private interface Report {
        void to(QualerexQueueCallback target);
    }

    private void report(final Report report) {
        final QueueCallback dispatcher = callback;
        final QualerexQueueCallback target = queueCallback;
        if (dispatcher == null || target == null) {
            return;
        }
        dispatcher.post(() -> report.to(target));
    }
}
