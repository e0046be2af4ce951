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
 * The service queues, those QualerexVideoServer holds: the logged-in user queues there, and its
 * session is the call the server's agent placed. Results reach the app's callback through
 * QueueCallback, and only once the SDK was started.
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
        return QualerexVideoServer.queueInfos();
    }

    /**
     * The call the logged-in user is in, or null when there is none.
     */
    public VideoSessionInfo getSessionInfo() {
        String userID = QualerexVideoMgr.getInstance().getLoginUserID();
        return userID == null ? null : QualerexVideoServer.sessionInfo(userID);
    }

    /**
     * Where the logged-in user stands in its queue, or null when it is not queuing.
     */
    public QueuingInfo getQueuingInfo() {
        String userID = QualerexVideoMgr.getInstance().getLoginUserID();
        return userID == null ? null : QualerexVideoServer.queuingInfo(userID);
    }

    public void startQueuing(int queID, final String cookie) {
        String userID = QualerexVideoMgr.getInstance().getLoginUserID();
        final CRVIDEOSDK_ERR_DEF err;
        if (userID == null) {
            err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR;
        } else if (!QualerexVideoServer.startQueuing(userID, queID)) {
            err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_UNKNOWERR;
        } else {
            err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;
        }
        report(target -> target.startQueuingRslt(err, cookie));
    }

    public void stopQueuing(final String cookie) {
        String userID = QualerexVideoMgr.getInstance().getLoginUserID();
        if (userID != null) {
            QualerexVideoServer.stopQueuing(userID);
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
