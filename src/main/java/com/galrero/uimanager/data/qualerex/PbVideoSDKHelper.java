/*
 * Keeps one shared record of the current video session: the login user, peer and call ids set by
 * the session code, the queue list it refills, and the time the meeting was entered. getInstance
 * creates the single instance lazily under a class lock. The fields themselves are not guarded, so
 * each holds whatever was last written from any thread. enterMeeting stamps enterTime and then
 * passes the meeting id and password on to the video SDK.
 */
package com.galrero.uimanager.data.qualerex;

import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.model.QueueInfo;

import java.util.ArrayList;

/**
 * Keeps the state of the current video session (login user, peer, call, queues) for
 * PbQualerexManager and PbVideoActivity, and enters the meeting of an accepted call.
 */
public class PbVideoSDKHelper {
    private static PbVideoSDKHelper instance;

    /**
     * These ids stay null until set, and nothing here clears them between calls.
     */
    private String loginUserID;
    private String peerUserId;
    private String callId;
    private long enterTime = 0;
    /**
     * The field is final, so getQueueInfos always returns this same list.
     */
    private final ArrayList<QueueInfo> queueInfos = new ArrayList<QueueInfo>();

    public static PbVideoSDKHelper getInstance() {
        synchronized (PbVideoSDKHelper.class) {
            if (instance == null) {
                instance = new PbVideoSDKHelper();
            }
            return instance;
        }
    }

    private PbVideoSDKHelper() {
    }

    public String getLoginUserID() {
        return loginUserID;
    }

    public void setLoginUserID(String loginUserID) {
        this.loginUserID = loginUserID;
    }

    public String getPeerUserId() {
        return peerUserId;
    }

    public void setPeerUserId(String peerUserId) {
        this.peerUserId = peerUserId;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    /**
     * This app is always the calling (customer) side, never the serving agent.
     */
    public boolean bServer() {
        return false;
    }

    /**
     * The live list of queues the server offers; PbQualerexManager replaces its content.
     */
    public ArrayList<QueueInfo> getQueueInfos() {
        return queueInfos;
    }

    /**
     * The queue whose id is the given text, or null when there is none.
     */
    public QueueInfo getQueueInfoWithYYB(String queueId) {
        if (queueId == null) {
            return null;
        }
        for (QueueInfo info : queueInfos) {
            // Ids are compared as text, so queueId must match the exact text form of queID. Null
            // entries in the list are skipped.
            if (info != null && queueId.equals(String.valueOf(info.queID))) {
                return info;
            }
        }
        return null;
    }

    /**
     * Enters the meeting and starts counting the call time from now.
     */
    public void enterMeeting(int meetID, String password) {
        // The time is stored before the SDK call, so it is set even if entering the meeting then
        // fails.
        enterTime = System.currentTimeMillis();
        QualerexVideoMeeting.getInstance().enterMeeting(meetID, password);
    }

    /**
     * Time the last meeting was entered in milliseconds, or 0 when none was entered.
     */
    public long getEnterTime() {
        return enterTime;
    }
}
