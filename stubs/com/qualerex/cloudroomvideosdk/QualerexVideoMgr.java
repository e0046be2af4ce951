// Stands in for the video SDK's QualerexVideoMgr (com.qualerex.cloudroomvideosdk).
package com.qualerex.cloudroomvideosdk;

import android.text.TextUtils;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.INVITE_STATUS;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.qualerex.cloudroomvideosdk.model.UserStatus;

import java.util.ArrayList;

/**
 * Login and calls, asked of QualerexVideoServer at the address the SDK was given: the server checks
 * the account and password, and its agents call in the users queuing. A call the app places itself
 * stays unanswered. Results reach the app's callback through MgrCallback, and only once the SDK was
 * started.
 */
public class QualerexVideoMgr {

    /**
     * The app's side of the manager's results.
     */
    public interface QualerexVideoMgrCallback {
        void acceptCallFail(String callID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
        void acceptCallSuccess(String callID, String cookie);
        void callFail(String callID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
        void callMorePartyRslt(String callID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
        void callSuccess(String callID, String cookie);
        void cancelCallMorePartyRslt(String callID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
        void cancelSendRlst(String targetID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
        void createMeetingFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
        void createMeetingSuccess(MeetInfo meetInfo, String cookie);
        void destroyMeetingRslt(CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
        void getMeetingFailed(CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
        void getMeetingSuccess(ArrayList<MeetInfo> meetInfos, String cookie);
        void getUserStatusRslt(CRVIDEOSDK_ERR_DEF sdkErr, ArrayList<UserStatus> userStatuses, String cookie);
        void hangupCallFail(String callID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
        void lineOff(CRVIDEOSDK_ERR_DEF sdkErr);
        void loginFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
        void loginSuccess(String userID, String cookie);
        void notifyBufferData(String srcUserID, String data);
        void notifyCallAccepted(String callID, MeetInfo meetInfo, String cookie);
        void notifyCallHungup(String callID, String cookie);
        void notifyCallIn(String callID, MeetInfo meetInfo, String callerID, String param);
        void notifyCallMorePartyStatus(String inviter, INVITE_STATUS status);
        void notifyCallRejected(String callID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
        void notifyCancelSend(String userID);
        void notifyCmdData(String srcUserID, String data);
        void notifyFileData(String srcUserID, String fileName, String fileUrl);
        void notifyUserStatus(UserStatus userStatus);
        void rejectCallFail(String callID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
        void rejectCallSuccess(String callID, String cookie);
        void sendBufferRlst(String targetID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
        void sendCmdRlst(String targetID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
        void sendFileRlst(String targetID, String fileUrl, CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
        void sendProgress(String destUserID, int uploadSize, int totalSize, String cookie);
        void setDNDStatusFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
        void setDNDStatusSuccess(String cookie);
        void startStatusPushRslt(CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
        void stopStatusPushRslt(CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
    }

    private static QualerexVideoMgr instance;

    private MgrCallback callback;
    private QualerexVideoMgrCallback mgrCallBack;
    private String loginUserID;
    private int callCount;

    private QualerexVideoMgr() {
    }

    public static synchronized QualerexVideoMgr getInstance() {
        if (instance == null) {
            instance = new QualerexVideoMgr();
        }
        return instance;
    }

    public void setCallback(MgrCallback callback) {
        this.callback = callback;
    }

    public void setMgrCallBack(QualerexVideoMgrCallback mgrCallBack) {
        this.mgrCallBack = mgrCallBack;
    }

    /**
     * The user id of the login, or null when nobody is logged in.
     */
    String getLoginUserID() {
        return loginUserID;
    }

    /**
     * Logs in with the account and password the app gives, as the user its privAcnt names; a
     * second login before logout fails with CRVIDEOSDK_LOGINSTATE_ERROR, a refused one with the
     * server's error.
     */
    public void login(LoginDat loginDat, final String cookie) {
        if (loginUserID != null) {
            report(target -> target.loginFail(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR, cookie));
            return;
        }
        if (loginDat == null || TextUtils.isEmpty(loginDat.privAcnt)) {
            report(target -> target.loginFail(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_UNKNOWERR, cookie));
            return;
        }
        final CRVIDEOSDK_ERR_DEF err = QualerexVideoServer.login(QualerexVideoSDK.getInstance().serverAddr(), loginDat);
        if (err != CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
            report(target -> target.loginFail(err, cookie));
            return;
        }
        final String userID = loginDat.privAcnt;
        loginUserID = userID;
        report(target -> target.loginSuccess(userID, cookie));
    }

    public void logout() {
        String userID = loginUserID;
        loginUserID = null;
        if (userID != null) {
            QualerexVideoServer.logout(userID);
        }
    }

    /**
     * The server's agent agentID calls userID into meeting; heard only when userID is logged in here.
     */
    void callIn(String userID, final String callID, final MeetInfo meeting, final String agentID) {
        if (userID.equals(loginUserID)) {
            report(target -> target.notifyCallIn(callID, meeting, agentID, ""));
        }
    }

    /**
     * Places a call to calledUserID in meetInfo's meeting. The call is placed while logged in, and
     * then stays unanswered.
     *
     * @return the id of the call
     */
    public String call(String calledUserID, MeetInfo meetInfo, String usrExtDat, final String cookie) {
        final String callID = nextCallID();
        if (loginUserID == null || TextUtils.isEmpty(calledUserID) || meetInfo == null) {
            final CRVIDEOSDK_ERR_DEF err = loginUserID == null
                    ? CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR : CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_UNKNOWERR;
            report(target -> target.callFail(callID, err, cookie));
        } else {
            report(target -> target.callSuccess(callID, cookie));
        }
        return callID;
    }

    public void acceptCall(final String callID, MeetInfo meetInfo, String usrExtDat) {
        if (loginUserID == null) {
            report(target -> target.acceptCallFail(callID, CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR, null));
        } else if (!QualerexVideoServer.acceptCall(loginUserID, callID)) {
            report(target -> target.acceptCallFail(callID, CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_UNKNOWERR, null));
        } else {
            report(target -> target.acceptCallSuccess(callID, null));
        }
    }

    public void rejectCall(final String callID) {
        if (loginUserID == null) {
            report(target -> target.rejectCallFail(callID, CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR, null));
        } else if (!QualerexVideoServer.endCall(loginUserID, callID)) {
            report(target -> target.rejectCallFail(callID, CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_UNKNOWERR, null));
        } else {
            report(target -> target.rejectCallSuccess(callID, null));
        }
    }

    /**
     * Hangs up callID; only a failure is reported, when nobody is logged in or callID is no call
     * of the user.
     */
    public void hangupCall(final String callID, final String cookie) {
        if (loginUserID == null) {
            report(target -> target.hangupCallFail(callID, CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR, cookie));
        } else if (TextUtils.isEmpty(callID) || !QualerexVideoServer.endCall(loginUserID, callID)) {
            report(target -> target.hangupCallFail(callID, CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_UNKNOWERR, cookie));
        }
    }

    private synchronized String nextCallID() {
        callCount++;
        return loginUserID + "_call" + callCount;
    }

    private interface Report {
        void to(QualerexVideoMgrCallback target);
    }

    private void report(final Report report) {
        final MgrCallback dispatcher = callback;
        final QualerexVideoMgrCallback target = mgrCallBack;
        if (dispatcher == null || target == null) {
            return;
        }
        dispatcher.post(() -> report.to(target));
    }
}
