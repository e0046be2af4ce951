/*
 * Turns the video SDK's manager-level callbacks (login, line-off, meeting creation, call
 * invitations and hang-ups) into Android Messages and passes each one to every registered
 * Handler.Callback listener. Each forwarding method takes a Message from the handler's pool and
 * sets what from the MSG_ constants. It puts the main payload in obj and extra strings in the data
 * Bundle, then queues the message. The handler's handleMessage later runs on its Looper thread and
 * hands that same Message to every listener in registration order. Listeners are added and removed
 * through registerCallback and unregisterCallback on the single instance from getInstance.
 * Callbacks with empty bodies post nothing, so listeners never see those events.
 */
package com.galrero.uimanager.data.qualerex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.INVITE_STATUS;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.qualerex.cloudroomvideosdk.model.UserStatus;
import com.galrero.commutils.fileutils.PbLog;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Registered with the SDK as its manager callback. Each SDK method here does nothing, only logs,
 * or posts exactly one message, sometimes logging as well.
 */
public class PbMgrCallback implements QualerexVideoMgr.QualerexVideoMgrCallback {
    /**
     * Also serves as the monitor that getInstance synchronizes on. String literals are interned,
     * so any code locking on this same literal shares that lock.
     */
    private static final String LOG_TAG = "QualeRex PbMgrCallback";
    private static PbMgrCallback instance;

    /**
     * Posted by lineOff with no obj or data. The SDK error is only logged.
     */
    public static final int MSG_LINEOFF = 0x000B;

    /**
     * Posted by loginSuccess with obj = userID, and with data holding userID and cookie.
     */
    public static final int MSG_LOGIN_SUCCESS = 0x000C;

    /**
     * Posted by loginFail with obj = sdkErr and data holding cookie.
     */
    public static final int MSG_LOGIN_FAIL = 0x000D;

    /**
     * 创建会议成功 (obj = MeetInfo)
     */
    public static final int MSG_CREATEMEETING_SUCCESS = 0x000E;

    /**
     * 创建会议失败 (obj = sdkErr)
     */
    public static final int MSG_CREATEMEETING_FAIL = 0x000F;

    /**
     * 接收邀请成功
     */
    public static final int MSG_ACCEPTCALL_SUCCESS = 0x0010;

    /**
     * 挂断邀请成功
     */
    public static final int MSG_HANGUPCALL_SUCCESS = 0x0011;


    /**
     * 挂断邀请
     */
    public static final int MSG_NOTIFYCALL_HUNGUP = 0x0012;

    /**
     * 邀请被接受
     */
    public static final int MSG_NOTIFYCALL_ACCEPTED = 0x0013;

    /**
     * 收到邀请
     */
    public static final int MSG_NOTIFYCALL_IN = 0x0014;

    /**
     * 挂断邀请失败
     */
    public static final int MSG_HANGUPCALL_FAIL = 0x0015;

    /**
     * Listeners in registration order, since add appends and the loop below walks front to back.
     * Each one stays reachable from the singleton until unregisterCallback removes it.
     */
    private LinkedList<Handler.Callback> callbacks = new LinkedList<>();
    /**
     * Built with the no-argument constructor while getInstance lazily creates the instance. It
     * therefore binds to the Looper of the thread that first calls getInstance; that thread must
     * have a Looper, and every listener runs on it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Iterates over a copy, so a listener may register or unregister, itself included,
            // during dispatch without breaking the loop. Such changes apply from the next message.
            for(Handler.Callback callback : new ArrayList<>(callbacks)){
                try{
                    // The boolean result is ignored, so returning true does not stop later
                    // listeners. Read what you need here, because the Looper recycles the Message
                    // once handleMessage returns.
                    callback.handleMessage(msg);
                }catch (Exception e){
                    // A throwing listener is logged and skipped, so the remaining listeners still
                    // receive the message.
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };

    public void registerCallback(Handler.Callback callback){
        // Registering the same listener again, by equals, does nothing, so no listener is called
        // twice for one message.
        if (callbacks.contains(callback)){
            return;
        }
        try{
            callbacks.add(callback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void unregisterCallback(Handler.Callback callback){
        try{
            // Removing a listener that was never registered returns false and changes nothing.
            callbacks.remove(callback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates the instance on the first call. That caller's thread decides which Looper all later
     * dispatch uses.
     */
    public static PbMgrCallback getInstance() {
        synchronized (LOG_TAG) {
            if (instance == null) {
                instance = new PbMgrCallback();
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private PbMgrCallback() {
    }

    @Override
    public void acceptCallFail(String callID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {

    }

    @Override
    public void acceptCallSuccess(String callID, String cookie) {
        Message msg = handler.obtainMessage(MSG_ACCEPTCALL_SUCCESS);
        msg.obj = callID;
        msg.sendToTarget();
    }

    @Override
    public void callFail(String callID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
        // Only logged through PbQualerexManager; no message reaches listeners.
        PbQualerexManager.logError("callFail", sdkErr);
    }

    /**
     * callMorePartyRslt, callSuccess, cancelCallMorePartyRslt and cancelSendRlst post nothing.
     */
    @Override
    public void callMorePartyRslt(String callID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
    }

    @Override
    public void callSuccess(String callID, String cookie) {
    }

    @Override
    public void cancelCallMorePartyRslt(String callID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
    }

    @Override
    public void cancelSendRlst(String targetID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
    }

    @Override
    public void createMeetingFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
        // obj carries the error enum itself, not its numeric value.
        Message msg = handler.obtainMessage(MSG_CREATEMEETING_FAIL);
        msg.obj = sdkErr;
        msg.sendToTarget();
    }

    /**
     * 返回MeetInfo及界面请求时传入的多个标志参数
     */
    @Override
    public void createMeetingSuccess(MeetInfo meetInfo, String cookie) {
        Message msg = handler.obtainMessage(MSG_CREATEMEETING_SUCCESS);
        msg.obj = meetInfo;

        // getData creates an empty Bundle when the message has none, so data is never null here.
        // The setData below stores that same Bundle back.
        Bundle data = msg.getData();
        data.putString("cookie", cookie);
        msg.setData(data);

        msg.sendToTarget();
    }

    /**
     * The destroy-meeting, meeting-list and user-status results post nothing to listeners.
     */
    @Override
    public void destroyMeetingRslt(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
    }

    @Override
    public void getMeetingFailed(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
    }

    @Override
    public void getMeetingSuccess(ArrayList<MeetInfo> meetInfos, String cookie) {
    }

    @Override
    public void getUserStatusRslt(CRVIDEOSDK_ERR_DEF sdkErr, ArrayList<UserStatus> userStatuses, String cookie) {
    }

    @Override
    public void hangupCallFail(String callID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
        PbLog.d(LOG_TAG, "hangupCallFail: ");
        // Posted without callID or error, so listeners only learn that some hang-up failed.
        handler.sendEmptyMessage(MSG_HANGUPCALL_FAIL);
    }

    /**
     * 掉线
     */
    @Override
    public void lineOff(CRVIDEOSDK_ERR_DEF sdkErr) {
        // sdkErr is dereferenced here, so a null error would throw before the message is posted.
        PbLog.d(LOG_TAG, "lineOff: sdkErr-> " + sdkErr.name() + "," + sdkErr.value());
        handler.sendEmptyMessage(MSG_LINEOFF);
    }

    @Override
    public void loginFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
        // The message is only queued here, so listeners run later on the Looper thread, not inside
        // this call. The log line is not conditional on their handling.
        Message msg = handler.obtainMessage(MSG_LOGIN_FAIL);
        Bundle data = new Bundle();
        data.putString("cookie", cookie);
        msg.setData(data);
        msg.obj = sdkErr;
        msg.sendToTarget();
        PbQualerexManager.logError("login failed", sdkErr);
    }

    /**
     * 返回用户登录时用的userID
     */
    @Override
    public void loginSuccess(String userID, String cookie) {
        // userID is sent twice, as obj and in data under the key userID, so listeners may read
        // either one.
        Message msg = handler.obtainMessage(MSG_LOGIN_SUCCESS);
        msg.obj = userID;
        Bundle data = new Bundle();
        data.putString("userID", userID);
        data.putString("cookie", cookie);
        msg.setData(data);

        msg.sendToTarget();
    }

    @Override
    public void notifyBufferData(String srcUserID, String data) {
    }

    @Override
    public void notifyCallAccepted(String callID, MeetInfo meetInfo, String cookie) {
        // The accepted call's MeetInfo goes in obj, and its callID goes in data under the key
        // callID.
        Message msg = handler.obtainMessage(MSG_NOTIFYCALL_ACCEPTED);
        msg.obj = meetInfo;
        Bundle bundle = msg.getData();
        if (bundle == null){
            bundle = new Bundle();
        }
        bundle.putString("callID", callID);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    @Override
    public void notifyCallHungup(String callID, String cookie) {
        PbLog.d(LOG_TAG, "notifyCallHungup: callID" + callID);
        // callID and cookie are only logged or dropped, so a listener cannot tell from this
        // message which call was hung up.
        handler.sendEmptyMessage(MSG_NOTIFYCALL_HUNGUP);
    }

    @Override
    public void notifyCallIn(String callID, MeetInfo meetInfo, String callerID, String param) {
        // Incoming invitation: obj = MeetInfo. data holds callID, callerID and the caller's param
        // string under those same keys.
        Message msg = handler.obtainMessage(MSG_NOTIFYCALL_IN);
        msg.obj = meetInfo;
        Bundle bundle = msg.getData();
        if (bundle == null){
            bundle = new Bundle();
        }
        bundle.putString("callID", callID);
        bundle.putString("callerID", callerID);
        bundle.putString("param", param);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * The remaining callbacks post nothing, so listeners never hear of user status, rejected
     * calls, buffer, command or file transfers, DND results or status push results.
     */
    @Override
    public void notifyCallMorePartyStatus(String inviter, INVITE_STATUS status) {
    }

    @Override
    public void notifyCallRejected(String callID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
    }

    @Override
    public void notifyCancelSend(String userID) {
    }

    @Override
    public void notifyCmdData(String srcUserID, String data) {
    }

    @Override
    public void notifyFileData(String srcUserID, String fileName, String fileUrl) {
    }

    @Override
    public void notifyUserStatus(UserStatus userStatus) {
    }

    @Override
    public void rejectCallFail(String callID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
    }

    @Override
    public void rejectCallSuccess(String callID, String cookie) {
    }

    @Override
    public void sendBufferRlst(String targetID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
    }

    @Override
    public void sendCmdRlst(String targetID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
    }

    @Override
    public void sendFileRlst(String targetID, String fileUrl, CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
    }

    @Override
    public void sendProgress(String destUserID, int uploadSize, int totalSize, String cookie) {
    }

    @Override
    public void setDNDStatusFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
    }

    @Override
    public void setDNDStatusSuccess(String cookie) {
    }

    @Override
    public void startStatusPushRslt(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
    }

    @Override
    public void stopStatusPushRslt(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
    }
}
