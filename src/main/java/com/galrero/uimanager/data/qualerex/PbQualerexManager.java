/*
 * Runs the client side of a video queue: it logs in to the SDK, joins a queue, answers an incoming
 * call and reports each step to a UI Handler. QualerexLogin parses the JSON extra, initialises the
 * SDK if needed, hooks mCallback into PbMgrCallback and starts login. Login success calls
 * startSessionServices, which registers this object as the queue callback and starts queue setup.
 * initQueueDatRslt either resumes an existing queue position or starts queuing, and queue changes
 * feed showQueuingUpdate. The isQueuing flag decides whether an incoming call is auto-accepted and
 * the video page opened. setUIHandler must be called first, or every UI message and the page
 * launch lack their target.
 */
package com.galrero.uimanager.data.qualerex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qualerex.cloudroomvideosdk.QualerexQueue;
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.qualerex.cloudroomvideosdk.model.QueueInfo;
import com.qualerex.cloudroomvideosdk.model.QueueStatus;
import com.qualerex.cloudroomvideosdk.model.QueuingInfo;
import com.qualerex.cloudroomvideosdk.model.SdkInitDat;
import com.qualerex.cloudroomvideosdk.model.UserInfo;
import com.qualerex.cloudroomvideosdk.model.VideoSessionInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbSoChecker;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/*
 * cloudroom视频排队、呼叫的管理类，处理结果通过function NO发送给界面
 */
public class PbQualerexManager implements QualerexQueue.QualerexQueueCallback {
    private static final String LOG_TAG = "QualeRex PbQualerexManager";
    /**
     * Created lazily inside getInstance under the class lock, so every caller shares one queue
     * state.
     */
    private static PbQualerexManager instance;

    /**
     * All results go to this handler; while it is null, sendMessageToUI and PbErrPackage drop
     * messages without notice.
     */
    public Handler mUIHandler;
    /**
     * Used as the context for opening the video page and by setOrientation, which dereferences it
     * directly.
     */
    public Activity mActivity;
    public static final String BROADCAST_ACTION_CLOUD_ROOM = "pb_broadcast_action_cloud_room";
    /**
     * Private what codes share mCallback's switch with PbMgrCallback's codes; an equal value would
     * be a duplicate case label and would not compile.
     */
    private static final int MSG_QUEUE_STOP = 100;
    private static final int MSG_QUEUE_UPDATE = 101;
    /**
     * queueId, phone, idcard and name are filled from the login JSON; queueId picks the queue to
     * join, and idcard and name are sent back when a call is accepted.
     */
    private String queueId = "";
    private String phone = "";
    /**
     * Set true by showQueuingUpdate and cleared on a stop or an accepted call; onCallIn rejects
     * any call while it is false.
     */
    private boolean isQueuing = false;
    private String idcard = "";
    private String name = "";

    public static PbQualerexManager getInstance() {
        synchronized (PbQualerexManager.class) {
            if (instance == null) {
                instance = new PbQualerexManager();
            }
            return instance;
        }
    }

    private PbQualerexManager() {

    }

    /**
     * Call before QualerexLogin so login and queue results have a handler to reach.
     */
    public void setUIHandler(Handler handler, Activity activity) {
        mUIHandler = handler;
        mActivity = activity;
    }

    /**
     * A null error is logged with an empty name and value 0.
     */
    public static void logError(String log, CRVIDEOSDK_ERR_DEF err) {
        String name = "";
        int value = 0;
        if (err != null) {
            name = err.name();
            value = err.value();
        }
        PbLog.d(LOG_TAG,"qualerex error" + log + ":" + name + ", " + value);
    }

    /**
     * Handles both the SDK manager messages forwarded once registered in QualerexLogin and
     * queueHandler's own MSG_QUEUE_STOP and MSG_QUEUE_UPDATE; returning false lets the Handler's
     * own handleMessage run afterwards.
     */
    public Handler.Callback mCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            PbLog.d("qualerex", "qualerex handleMessage: " + msg.what);
            switch (msg.what) {
                case PbMgrCallback.MSG_LOGIN_SUCCESS://登录成功
                {
                    // msg.obj carries the logged-in user ID, which startSessionServices reads back
                    // below.
                    PbVideoSDKHelper.getInstance().setLoginUserID((String) msg.obj);
                    // 通知界面登录成功
                    msg.what = PbUIMsgDef.MSG_UI_DATA_ALL_RETURN;
                    Bundle data = new Bundle();
                    data.putString("functionNO", PbErrPackage.ON_CONNECT);
                    data.putString("errorCode", "0");
                    msg.setData(data);
                    sendMessageToUI(msg);

                    // Runs after the UI has been told of the connection, so the UI sees ON_CONNECT
                    // before any queue error.
                    startSessionServices();

                    PbLog.d(LOG_TAG, "qualerex login successful");
                    break;
                }

                case PbMgrCallback.MSG_LOGIN_FAIL://登录失败

                {
                    CRVIDEOSDK_ERR_DEF err = (CRVIDEOSDK_ERR_DEF) msg.obj;
                    PbErrPackage.sendErrPack(PbErrPackage.ON_ERROR, err, mUIHandler);
                    PbLog.d(LOG_TAG, "qualerex login fail: " + err.name() + ", " + err.value());
                    // Logging out clears the stuck login state so the next QualerexLogin can
                    // succeed.
                    if (err == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR) {//如果是不能重复登陆错误，应该登出
                        // Logging out clears the stuck login state so the next QualerexLogin can
                        // succeed.
                        QualerexVideoMgr.getInstance().logout();
                    }

                    break;
                }

                case PbMgrCallback.MSG_CREATEMEETING_SUCCESS: { // 呼叫对方
                    MeetInfo meetInfo = (MeetInfo) msg.obj;
                    String cookie = msg.getData().getString("cookie");
                    callPeer(meetInfo, cookie);
                    break;
                }

                case PbMgrCallback.MSG_CREATEMEETING_FAIL: // 创建会议失败
                    // The error arrives as an enum ordinal in arg1, so arg1 must lie between 0 and
                    // values().length - 1.
                    CRVIDEOSDK_ERR_DEF err = CRVIDEOSDK_ERR_DEF.values()[msg.arg1];
                    // Clears the login flag and the peer user so callPeer cannot fire with a stale
                    // peer.
                    handleLoginError(err, (String) msg.obj);
                    PbErrPackage.sendErrPack(PbErrPackage.ON_ERROR, err, mUIHandler);
                    logError("MSG_CREATEMEETING_FAIL", err);
                    break;
                case PbMgrCallback.MSG_LINEOFF: { //线路断开
                    PbLog.d(LOG_TAG, "handleMessage: line off");
                    // A dropped line is reported as ON_PEER_CLOSE with errorCode "-1", the same
                    // function number the UI gets for a peer hang-up.
                    msg.what = PbUIMsgDef.MSG_UI_DATA_ALL_RETURN;
                    Bundle lineOffBun = new Bundle();
                    lineOffBun.putString("functionNO", PbErrPackage.ON_PEER_CLOSE);
                    lineOffBun.putString("errorCode", "-1");
                    msg.setData(lineOffBun);
                    sendMessageToUI(msg);

                    logError("MSG_CREATEMEETING_FAIL", null);
                    break;
                }
                case PbMgrCallback.MSG_NOTIFYCALL_IN: {
                    // Call details come from the data Bundle and the meeting from msg.obj; the
                    // caller ID becomes the stored peer user ID.
                    String callID = msg.getData().getString("callID");
                    String callerID = msg.getData().getString("callerID");
                    String callParam = msg.getData().getString("param");
                    MeetInfo meetInfo = (MeetInfo) msg.obj;
                    onCallIn(callID, meetInfo, callerID, callParam);
                    break;
                }

                case PbMgrCallback.MSG_ACCEPTCALL_SUCCESS: { // 停止排队
                    // Once the call is accepted the pending queue update is removed, so no
                    // ON_QUEUE_UPDATE follows the connected call.
                    isQueuing = false;
                    queueHandler.removeMessages(MSG_QUEUE_UPDATE);
                    break;
                }

                case PbMgrCallback.MSG_NOTIFYCALL_ACCEPTED: {
                    String callID = msg.getData().getString("callID");
                    MeetInfo meetInfo = (MeetInfo) msg.obj;
                    onCallAccepted(callID, meetInfo);
                    break;
                }

                // Posted by stopQueuingRslt only after a successful stop.
                case MSG_QUEUE_STOP: {
                    isQueuing = false;
                    queueHandler.removeMessages(MSG_QUEUE_UPDATE);
                    break;
                }
                case MSG_QUEUE_UPDATE: { // 排队更新
                    // Forwards the snapshot posted by showQueuingUpdate without rescheduling, so
                    // each SDK change yields one UI update a second later; position 3 and
                    // queuingTime 10 from the SDK reach the UI as "3" and "11".
                    QueuingInfo info = (QueuingInfo) msg.obj;
                    msg.what = PbUIMsgDef.MSG_UI_DATA_ALL_RETURN;
                    Bundle data = new Bundle();
                    data.putString("functionNO", PbErrPackage.ON_QUEUE_UPDATE);
                    data.putString("errorCode", "0");
                    data.putString("position", PbSTD.IntToString(info.position));
                    data.putString("queuingTime", PbSTD.IntToString(info.queuingTime));
                    msg.setData(data);
                    sendMessageToUI(msg);

                    PbLog.d(LOG_TAG,"qualerex queue update");
                    break;
                }


                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Declared after mCallback so the callback is already assigned; with no Looper argument it
     * binds to the thread that first calls getInstance, and every posted queue block runs there.
     */
    private Handler queueHandler = new Handler(mCallback);
    private UserInfo peerUser = null;
    private boolean isLoggedIn = false;
    private boolean isSdkInitialized = false;
    /**
     * Registers this object as the queue callback before initQueue, so initQueueDatRslt is
     * delivered here.
     */
    private void startSessionServices() {

        QualerexQueue.getInstance().setQueueCallback(this);
        QualerexQueue.getInstance().initQueue("");
        // 启动日志上报服务
        String uid = PbVideoSDKHelper.getInstance().getLoginUserID();
        // UserId为空时向界面发送失败消息
        if(TextUtils.isEmpty(uid)){
            Message errorMessage = new Message();
            errorMessage.what = PbUIMsgDef.MSG_UI_DATA_ALL_RETURN;
            Bundle errorBundle = new Bundle();
            errorBundle.putString("functionNO", PbErrPackage.ON_ERROR);
            errorBundle.putString("errorCode", "-1");
            errorBundle.putString("queID", "");
            errorBundle.putString("position", "");
            errorBundle.putString("queuingTime", "");
            errorMessage.setData(errorBundle);
            sendMessageToUI(errorMessage);
        } else {
            String url = PbGlobalData.getInstance().getQualeRexLogServer();
            // Log reporting starts only when a log server URL is configured.
            if (!TextUtils.isEmpty(url)) {
                QualerexVideoSDK.getInstance().startLogReport(uid, url);
            }
        }
    }

    /**
     * Joins the given queue; a null info, when no queue matches the login's queueId, sends the UI
     * the same ON_ERROR bundle as an empty user ID.
     */
    private void startQueuingWithInfo(QueueInfo info) {
        if (info != null) {
            QualerexQueue.getInstance().startQueuing(info.queID, null);
        }else{
            // queueInfo为空时向界面发送失败消息
            Message errorMessage = new Message();
            errorMessage.what = PbUIMsgDef.MSG_UI_DATA_ALL_RETURN;
            Bundle errorBundle = new Bundle();
            errorBundle.putString("functionNO", PbErrPackage.ON_ERROR);
            errorBundle.putString("errorCode", "-1");
            errorBundle.putString("queID", "");
            errorBundle.putString("position", "");
            errorBundle.putString("queuingTime", "");
            errorMessage.setData(errorBundle);
            sendMessageToUI(errorMessage);
        }
    }

    /**
     * Obtaining the copy from mUIHandler sets its target to the UI handler, so any message, even
     * one from another handler, is delivered there.
     */
    public void sendMessageToUI(Message msg) {
        if (mUIHandler != null && msg != null) {
            Message message = mUIHandler.obtainMessage();
            // copy msg
            message.copyFrom(msg);
            mUIHandler.sendMessage(message);
        }
    }

    private void callPeer(MeetInfo meetInfo, String cookieValue){
        // Calls only when logged in with a known peer, then records that peer's ID for the
        // session.
        if (isLoggedIn && peerUser != null) {
            QualerexVideoMgr.getInstance().call(peerUser.usrID, meetInfo, peerUser.usrExtDat, LOG_TAG);
            PbVideoSDKHelper.getInstance().setPeerUserId(peerUser.usrID);
        }
    }

    /**
     * Stores the call ID, lets the listener register its broadcast receiver, then opens the video
     * page with the meeting ID and password.
     */
    private void onCallAccepted(String callID, MeetInfo meetInfo){
        PbVideoSDKHelper.getInstance().setCallId(callID);
        if(registerBroadcastListener != null){
            PbLog.d(LOG_TAG,"onCallAccepted: ");
            registerBroadcastListener.registerBroadcast();
        }

        // 进入视频页面
        Intent intent = new Intent();
        intent.putExtra("meetID", meetInfo.ID);
        intent.putExtra("password", meetInfo.pswd);

        PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_QUALEREX_VEDIO, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }
    //排队中收到对方呼叫后自动接听，进入视频
    private void onCallIn(String callID, MeetInfo meetInfo, String acnt, String nickName){
        PbLog.d("qualerex", "onCallIn: ");
        if(!isQueuing){
            PbLog.d(LOG_TAG, "onCallIn but not queuing");
            QualerexVideoMgr.getInstance().rejectCall(callID);
            return;
        }

        // TextUtils.isEmpty is true for null, so a null idcard or name becomes "" and the JSON
        // carries "idcard":"" rather than null.
        if(TextUtils.isEmpty(idcard)){
            idcard = "";
        }
        if(TextUtils.isEmpty(name)){
            name = "";
        }

        JSONObject json = new JSONObject();
        json.put("idcard", idcard);
        json.put("name", name);
        String extraJson = "";
        // A serialisation failure leaves extraJson as "" and the call is still accepted.
        try {
            extraJson = json.toJSONString();
        } catch (Exception e) {

        }

        // The call is accepted before the IDs are stored and the page opens, so the page starts
        // with an already accepted call.
        QualerexVideoMgr.getInstance().acceptCall(callID, meetInfo, extraJson);

        PbVideoSDKHelper.getInstance().setCallId(callID);
        PbVideoSDKHelper.getInstance().setPeerUserId(acnt);

        if(registerBroadcastListener != null){
            PbLog.d(LOG_TAG,"onCallIn: ");
            registerBroadcastListener.registerBroadcast();
        }

        // 进入视频页面
        Intent intent = new Intent();
        intent.putExtra("meetID", meetInfo.ID);
        intent.putExtra("password", meetInfo.pswd);

        PbLog.d("qualerex","onCallIn: start video activity ");
        PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_QUALEREX_VEDIO, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(cmd);


    }

    /**
     * Optional hook; while null, call handling skips broadcast registration.
     */
    private RegisterBroadcastListener registerBroadcastListener;
    public void setRegisterBroadcastListener(RegisterBroadcastListener registerBroadcastListener) {
        this.registerBroadcastListener = registerBroadcastListener;
    }



    /**
     * Resets the login state, then reports the error to the UI.
     */
    private void handleLoginError(CRVIDEOSDK_ERR_DEF err, String msg) {
        isLoggedIn = false;
        peerUser = null;
        PbErrPackage.sendErrPack(PbErrPackage.ON_ERROR, err, mUIHandler);
    }

    /**
     * Used only when the helper reports this side is not the server; a null info is ignored.
     */
    private void showQueuingUpdate(QueuingInfo info) {
        if (!PbVideoSDKHelper.getInstance().bServer() ) {
            if (info != null) {
                PbLog.d(LOG_TAG, "updateQueuingDialog position:"
                        + info.position + "  queuingTime:" + info.queuingTime);
                isQueuing = true;
                // Removing the pending update first keeps at most one queued, so a newer change
                // replaces an older one.
                queueHandler.removeMessages(MSG_QUEUE_UPDATE);
                Message msg = queueHandler.obtainMessage(MSG_QUEUE_UPDATE);
                // Increments the SDK's own QueuingInfo object to allow for the one-second delay
                // before it is shown.
                info.queuingTime++;
                msg.obj = info;
                msg.arg1 = 0;
                queueHandler.sendMessageDelayed(msg, 1000);
            }
        }
    }

    /////////////////////////////QualerexQueue回调接口  start/////////////////////////////////
    @Override
    public void initQueueDatRslt(final CRVIDEOSDK_ERR_DEF err,
                                 final String msg) {
        // Posted so that queue reads and showQueuingUpdate run on queueHandler's thread; the block
        // runs whatever err is.
        queueHandler.post(() -> {
            ArrayList<QueueInfo> queueInfos = QualerexQueue.getInstance().getAllQueueInfo();
            PbVideoSDKHelper.getInstance().getQueueInfos().clear();
            // The shared list is cleared and refilled, so an empty result leaves it empty.
            if (queueInfos.size() > 0) {
                PbVideoSDKHelper.getInstance().getQueueInfos().addAll(queueInfos);
            }

            VideoSessionInfo info = QualerexQueue.getInstance().getSessionInfo();
            if (info != null) {
                // Call and peer IDs are restored only for a session with a positive meeting ID and
                // a non-empty call ID.
                if (info.meetingID > 0 && !TextUtils.isEmpty(info.callID)) {

                    PbVideoSDKHelper.getInstance().setCallId(info.callID);
                    PbVideoSDKHelper.getInstance().setPeerUserId(info.peerID);
                }
            }

            QueuingInfo queuingInfo = QualerexQueue.getInstance()
                    .getQueuingInfo();
            // A positive queID means the user is already queued, so only the display resumes;
            // otherwise it joins the queue matching queueId from the login JSON.
            if (queuingInfo != null && queuingInfo.queID > 0) {
                showQueuingUpdate(queuingInfo);
            }else{
                startQueuingWithInfo(PbVideoSDKHelper.getInstance().getQueueInfoWithYYB(queueId));
            }
        });

        // Runs right away, before the posted block, and sends nothing when err is
        // CRVIDEOSDK_NOERR.
        PbErrPackage.sendErrPack(PbErrPackage.ON_ERROR, err, mUIHandler);

    }

    //////////////////////////自身为服务端时的回调接口///////////////////////////////
    @Override
    public void reqAssignUserRslt(CRVIDEOSDK_ERR_DEF err, UserInfo info, String msg) {
        // The server-side results below only forward a non-success error to the UI.
        PbErrPackage.sendErrPack(PbErrPackage.ON_ERROR, err, mUIHandler);
    }

    @Override
    public void responseAssignUserRslt(CRVIDEOSDK_ERR_DEF err, String msg) {
        PbErrPackage.sendErrPack(PbErrPackage.ON_ERROR, err, mUIHandler);
    }

    @Override
    public void autoAssignUser(UserInfo info) {

    }

    @Override
    public void cancelAssignUser(int reason, String msg) {

    }

    /////////////////////////客户端的回调///////////////////////////////

    @Override
    public void queuingInfoChanged(final QueuingInfo info) {
        // Posted so the update runs on queueHandler's thread.
        queueHandler.post(() -> showQueuingUpdate(info));
    }

    @Override
    public void startQueuingRslt(final CRVIDEOSDK_ERR_DEF err, String msg) {
        queueHandler.post(() -> {
            if (err == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
                QueuingInfo info = QualerexQueue.getInstance().getQueuingInfo();
                showQueuingUpdate(info);
            } else {
                PbErrPackage.sendErrPack(PbErrPackage.ON_ERROR, err, mUIHandler);
            }
        });
    }

    @Override
    public void stopQueuingRslt(CRVIDEOSDK_ERR_DEF err, String msg) {
        // Only a successful stop clears isQueuing through MSG_QUEUE_STOP; after a failure it stays
        // set and the error goes to the UI.
        if (err == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
            queueHandler.sendEmptyMessage(MSG_QUEUE_STOP);
        }
        PbErrPackage.sendErrPack(PbErrPackage.ON_ERROR, err, mUIHandler);
    }

    @Override
    public void queueStatusChanged(QueueStatus status) {
    }

    //////////////////////////服务接口回调///////////////////////////////
    @Override
    public void startServiceRslt(int svcID, CRVIDEOSDK_ERR_DEF err, String msg) {
        PbErrPackage.sendErrPack(PbErrPackage.ON_ERROR, err, mUIHandler);
    }

    @Override
    public void stopServiceRslt(int svcID, CRVIDEOSDK_ERR_DEF err, String msg) {
        PbErrPackage.sendErrPack(PbErrPackage.ON_ERROR, err, mUIHandler);
    }

    //////////////////////////QualerexQueue回调接口  end/////////////////////////////////

    public int nLoginReturn = -100;
    /**
     * 进行登录操作
     * @param extra JSON参数，包含queueId、phone、idcard、name
     *
     * @return 登陆是否成功 <0 则为失败
     */
    public int QualerexLogin(String extra) {
        PbLog.d(LOG_TAG, "QualerexLogin: called");
        if (!isSdkInitialized) {
            // Init is retried on each call until it succeeds, for example once the OEM ID is
            // configured.
            initQualeRex();
        }
        // 进行验证
        if (TextUtils.isEmpty(extra)) {
            PbLog.d(LOG_TAG, "qualerex login: param error");
            nLoginReturn = -1;
            return -1;
        }

        String uid = PbVideoSDKHelper.getInstance().getLoginUserID();
        PbLog.d(LOG_TAG, "qualerex login: userid: " + uid);
        if (!TextUtils.isEmpty(uid)) {
            // An existing session is logged out first, which also unregisters mCallback; it is
            // registered again below.
            logout();
        }

        JSONObject member = null;

        try {
            // A parse result of null leaves the previous login's queueId, phone, idcard and name
            // in place; a non-object result fails the cast and returns -1.
            member = (JSONObject) JSONValue.parse(extra);
            if (member != null) {
                queueId =  member.getAsString("queueId");
                phone =  member.getAsString("phone");
                idcard =  member.getAsString("idcard");
                name = member.getAsString("name");
            }
        } catch (Exception e) {
            nLoginReturn = -1;
            return -1;
        }


        String server = PbGlobalData.getInstance().getQualeRexServer();
        PbLog.d(LOG_TAG, "server: " + server);
        if(TextUtils.isEmpty(idcard)){
            idcard = "";
        }
        if(TextUtils.isEmpty(name)){
            name = "";
        }
        // Joined as phone|name|idcard: phone "p" with no name or idcard gives "p||", and a null
        // phone becomes "null" through string concatenation.
        String nickName = phone + "|" + name + "|" + idcard;
        if (TextUtils.isEmpty(server)) {
            nLoginReturn = -2;
            return -2;
        } else if(TextUtils.isEmpty(nickName)) {
            nLoginReturn = -3;
            return -3;
        }

        // Registered before login so the login result messages reach mCallback.
        PbMgrCallback.getInstance().registerCallback(mCallback);

        // 连接服务器并登录
        QualerexVideoSDK.getInstance().setServerAddr(server);
        LoginDat loginDat = new LoginDat();
        loginDat.nickName = nickName;
        loginDat.privAcnt = nickName;
        loginDat.authAcnt = PbGlobalData.getInstance().getCloudUser();
        // The configured cloud password is passed through PbMD5Util.MD5 before being sent.
        loginDat.authPswd = PbMD5Util.MD5(PbGlobalData.getInstance().getCloudMM());
        QualerexVideoMgr.getInstance().login(loginDat, "user");
        PbLog.d(LOG_TAG, "qualerex login begins");

        nLoginReturn = 0;
        return 0;
    }

    /**
     * Clears the helper's call, peer and user IDs and detaches both callbacks, so SDK messages are
     * not handled here until the next login.
     */
    public void logout() {
        QualerexVideoMgr.getInstance().logout();

        PbVideoSDKHelper.getInstance().setPeerUserId(null);
        PbVideoSDKHelper.getInstance().setCallId(null);
        PbVideoSDKHelper.getInstance().setLoginUserID(null);
        PbMgrCallback.getInstance().unregisterCallback(mCallback);
        QualerexQueue.getInstance().setQueueCallback(null);
    }

    public interface RegisterBroadcastListener {
        void registerBroadcast();
    }

    public void stopQueuing(String queueID){
        // A null queue ID is sent as "".
        if(queueID == null){
            queueID = "";
        }
        String uid = PbVideoSDKHelper.getInstance().getLoginUserID();
        // Acts only while a user ID is stored; isQueuing stays set until stopQueuingRslt reports
        // success.
        if(!TextUtils.isEmpty(uid)){
            queueHandler.removeMessages(MSG_QUEUE_UPDATE);
            QualerexQueue.getInstance().stopQueuing(queueID);
        }
    }

    /**
     * 设置Activity方向
     */
    public void setOrientation(int orientation){
        // 1 selects landscape; any other value selects portrait.
        if(orientation == 1) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void initQualeRex(){
        String strOEMID = PbGlobalData.getInstance().getQualeRexOEMID();
        // Runs only with an OEM ID configured and the native libraries present; otherwise nothing
        // happens and isSdkInitialized stays false.
        if (!TextUtils.isEmpty(strOEMID) && PbSoChecker.checkQualeRexSoExist(PbGlobalData.getInstance().getContext())) {
            // 音视频初始化
            PbVideoSDKHelper.getInstance();
            SdkInitDat sdkInitDat = new SdkInitDat();
            sdkInitDat.oemID = strOEMID;
            String strDatDirName = "/VideoCallDemo";
            // SDK data goes to external storage when it is mounted, otherwise to the app's files
            // directory, both with the same subdirectory.
            if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
                sdkInitDat.sdkDatSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + strDatDirName;
            } else {
                sdkInitDat.sdkDatSavePath = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath() + strDatDirName;
            }
            sdkInitDat.showSDKLogConsole = true;
            QualerexVideoSDK.getInstance().init(PbGlobalData.getInstance().getContext(), sdkInitDat);
            // 打开SDK的log开关
            QualerexVideoSDK.getInstance().setLogOpen(true);
            // 设置管理者的回调
            QualerexVideoMgr.getInstance().setMgrCallBack(PbMgrCallback.getInstance());
            QualerexVideoMeeting.getInstance().setMeetingCallBack(PbVideoCallback.getInstance());
            isSdkInitialized = true;
        }
    }

    public void unInitQualeRex(){
        // Uninit happens only if this object initialised the SDK and the SDK reports it is
        // initialised; otherwise the flag stays true.
        if (!isSdkInitialized) {
            return;
        }
        String strOEMID = PbGlobalData.getInstance().getQualeRexOEMID();
        if (!TextUtils.isEmpty(strOEMID) && PbSoChecker.checkQualeRexSoExist(PbGlobalData.getInstance().getContext())) {
            if (QualerexVideoSDK.getInstance().isInitSuccess()) {
                QualerexVideoSDK.getInstance().uninit();
                isSdkInitialized = false;
            }
        }
    }

}
