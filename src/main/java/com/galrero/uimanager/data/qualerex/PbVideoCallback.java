/*
 * Turns the video SDK's in-meeting callbacks into Android Messages and passes each one to every
 * registered Handler.Callback listener, using the same pattern as PbMgrCallback. A pooled Message
 * gets a what code from the MSG_ constants, drawn from 0x0064 to 0x0094 and not in declaration
 * order. It carries the main payload in obj and small numbers in arg1/arg2, and is queued to
 * handler. The handler's handleMessage then gives it to every listener in registration order on
 * the Looper thread. Enum states travel as ordinals, while SDK errors go either as the enum in obj
 * or as value() in arg1, depending on the callback. The instance comes from getInstance, and
 * listeners are managed with registerCallback and unregisterCallback. Callbacks with empty bodies
 * send nothing.
 */
package com.galrero.uimanager.data.qualerex;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.model.ASTATUS;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.DiskSummary;
import com.qualerex.cloudroomvideosdk.model.FileInfo;
import com.qualerex.cloudroomvideosdk.model.MAIN_PAGE;
import com.qualerex.cloudroomvideosdk.model.MEDIA_STOP_REASON;
import com.qualerex.cloudroomvideosdk.model.MIXER_STATE;
import com.qualerex.cloudroomvideosdk.model.MixerOutputInfo;
import com.qualerex.cloudroomvideosdk.model.NetDiskDocDir;
import com.qualerex.cloudroomvideosdk.model.NetDiskDocFilePageInfo;
import com.qualerex.cloudroomvideosdk.model.RECORD_FILE_STATE;
import com.qualerex.cloudroomvideosdk.model.RECORD_STATE;
import com.qualerex.cloudroomvideosdk.model.ScreenMarkData;
import com.qualerex.cloudroomvideosdk.model.Size;
import com.qualerex.cloudroomvideosdk.model.SubPage;
import com.qualerex.cloudroomvideosdk.model.SubPageInfo;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;
import com.qualerex.cloudroomvideosdk.model.VIDEO_WALL_MODE;
import com.qualerex.cloudroomvideosdk.model.VSTATUS;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Passed to the SDK as its meeting callback. It keeps its own listener list and handler, separate
 * from PbMgrCallback's, so a listener must register with each singleton whose messages it wants.
 */
public class PbVideoCallback implements QualerexVideoMeeting.QualerexVideoCallback {

    /**
     * Also the monitor for getInstance. Because the literal is interned, other code locking on the
     * same text shares this lock.
     */
    private static final String LOG_TAG = "PbVideoCallback";
    /**
     * Set once by getInstance and never cleared.
     */
    private static PbVideoCallback instance;

    /**
     * Listeners kept in registration order. Each stays reachable from the singleton until
     * unregisterCallback removes it.
     */
    private LinkedList<Handler.Callback> callbacks = new LinkedList<>();
    /**
     * Built by the no-argument constructor while getInstance lazily creates the instance. It binds
     * to the Looper of the thread that first calls getInstance, which must have a Looper, and all
     * listeners run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Loops over a snapshot, so listeners can register or unregister during dispatch; the
            // change applies from the next message.
            for(Handler.Callback callback : new ArrayList<>(callbacks)){
                try{
                    // The return value is ignored, so returning true never hides the message from
                    // later listeners. Copy what you need now, since the Looper recycles the
                    // Message after dispatch.
                    callback.handleMessage(msg);
                }catch (Exception e){
                    // A failing listener is logged and skipped, so the others still get the
                    // message.
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };

    public void registerCallback(Handler.Callback callback){
        // A listener equal to one already present is not added again, so each gets one call per
        // message.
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
            // Removing an unregistered listener leaves the list unchanged.
            callbacks.remove(callback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 在本地存在视频数据的情况下更新数据 <br>
     * （obj=videoId）
     */
    public static final int MSG_VIDEODATA_UPDATED = 0x0064;

    /**
     * 进入会议结果 (obj = sdkErr)
     */
    public static final int MSG_ENTERMEETING_RSLT = 0x0065;

    /**
     * 有人说话，发音音量更新<br>
     * (obj = userID, arg1 = energy, arg2 = level)
     */
    public static final int MSG_MICENERGY_UPDATED = 0x0066;

    /**
     * 视频设备的状态变化<br>
     * (obj = userID)
     */
    public static final int MSG_VIDEODEV_CHANGED = 0x0067;

    /**
     * 网络状态改变<br>
     * 在顺利进入房间后，当有此回调时，说明当前网络发生了变化。<br>
     * 如切换了所连接的WiFi等情况
     */
    public static final int MSG_NETSTATE_CHANGED = 0x0068;

    /**
     * 用户音频设备状态改变<br>
     * (obj = userID, arg1 = 旧状态, arg2 = 新状态)
     */
    public static final int MSG_AUDIOSTATUS_CHANGED = 0x0069;

    /**
     * 会议系统断开连接后的通知
     */
    public static final int MSG_SYSTEM_DROPPED = 0x006B;

    /**
     * 视频状态改变<br>
     * (obj = userID, arg1 = 旧状态， arg2 = 新状态)
     */
    public static final int MSG_VIDEOSTATUS_CHANGED = 0x006A;

    /**
     * 服务器突然停止了会议
     */
    public static final int MSG_SYSTEM_STOPED = 0x006D;

    /**
     * 默认视频发布的通知<br>
     * （obj=userID,arg1=videoIndex）
     */
    public static final int MSG_DEFVIDEO_CHANGED = 0x006E;

    /**
     * 用户进入了会议
     */
    public static final int MSG_USER_ENTERMEETING = 0x006C;

    /**
     * RTSP模块：Open成功<br>
     * (obj = size, arg1 = mediaID)
     */
    public static final int MSG_NOTIFY_MEDIA_OPENED = 0x0073;

    /**
     * RTSP模块：Play以服务器失败或连接中止<br>
     * (obj = userID) <br>
     * 通知用户，该客户端不能显示视频
     */
    public static final int MSG_NOTIFY_MEDIA_STOPPED = 0x0076;

    /**
     * RTSP模块：Pause以服务器失败或暂停<br>
     * (obj = userID,arg1 = paused) <br>
     * 通知用户，该客户端不能显示视频
     */
    public static final int MSG_NOTIFY_MEDIA_PAUSED = 0x0075;

    /**
     * RTSP模块：Play以服务器成功<br>
     * (obj = userID)
     */
    public static final int MSG_NOTIFY_MEDIA_STARTRD = 0x0074;

    /**
     * RTSP模块：服务器推给用户的实时视频数据（和通知）<br>
     * (obj = userID,arg1=mediaID) <br>
     * 此通知后可以获取视频画面，如回放、直播等
     */
    public static final int MSG_NOTIFY_MEDIA_DATA = 0x0072;

    /**
     * 服务器录制状态变化<br>
     * (arg1 = recordState)
     */
    public static final int MSG_RECORD_STATE_CHANGED = 0x007A;

    /**
     * 客户端录像文件状态改变<br>
     * (obj = fileUrl, arg1 = RECORD_FILE_STATE)
     */
    public static final int MSG_NOTIFY_RECFILE_STATE_CHANGED = 0x007C;

    /**
     * 客户端录像文件上传进度<br>
     * (obj = fileUrl, arg1 = progress)
     */
    public static final int MSG_NOTIFY_RECFILE_UPLOAD_PROGRESS = 0x007D;

    /**
     * 客户端录像文件上传失败<br>
     * (obj = fileUrl, arg1 = 错误码)
     */
    public static final int MSG_NOTIFY_RECFILE_UPLOAD_FAIL = 0x007E;

    /**
     * 客户取消上传录像文件出错
     */
    public static final int MSG_CANCEL_UPLOAD_RECORD_ERR = 0x007B;

    /**
     * 录像失败 (arg1 = 错误码)
     */
    public static final int MSG_NOTIFY_RECORD_ERR = 0x0079;

    /**
     * 屏幕共享模块：屏幕共享开始<br>
     */
    public static final int MSG_NOTIFY_SCREENSHARE_STARTRD = 0x008D;

    /**
     * 屏幕共享模块：屏幕共享停止<br>
     */
    public static final int MSG_NOTIFY_SCREENSHARE_STOPPED = 0x008E;

    /**
     * 屏幕共享模块：屏幕共享数据<br>
     * (obj = rect, data中userID)
     */
    public static final int MSG_NOTIFY_SCREENSHARE_DATA = 0x008C;

    /**
     * 会议标注模块：会议标注开始<br>
     */
    public static final int MSG_NOTIFY_SCREENMARK_STARTRD = 0x008F;

    /**
     * 会议标注模块：会议标注停止<br>
     */
    public static final int MSG_NOTIFY_SCREENMARK_STOPPED = 0x0090;

    /**
     * 会议标注模块：收藏标注数据可显示(true)或不可显示(false)<br>
     */
    public static final int MSG_NOTIFY_SCREENMARK_ENABLE = 0x0091;

    /**
     * 会议标注模块：标注数据<br>
     * (obj = markData)
     */
    public static final int MSG_NOTIFY_SCREENMARK_SENDDATA = 0x0092;

    /**
     * 会议标注模块：所有标注数据 <br>
     * 服务器返回当前所有标注的数据列表
     */
    public static final int MSG_NOTIFY_SCREENMARK_SENDALLDATA = 0x0093;

    /**
     * 会议标注模块：清除标注
     */
    public static final int MSG_NOTIFY_SCREENMARK_CLEAR = 0x0094;

    /**
     * Private, so getInstance is the only source of an instance.
     */
    private PbVideoCallback(){};

    /**
     * Creates the instance on first call. The calling thread decides the Looper used for all
     * dispatch.
     */
    public static PbVideoCallback getInstance() {
        synchronized (LOG_TAG) {
            if (instance == null) {
                instance = new PbVideoCallback();
            }
        }
        return instance;
    }

    /**
     * 录像失败<br>
     * (arg1 = 错误码)
     */
    @Override
    public void recordErr(CRVIDEOSDK_ERR_DEF sdkErr) {
        // arg1 takes the error's numeric value(), not its ordinal, so listeners compare against
        // SDK error values.
        Message msg = handler.obtainMessage(MSG_NOTIFY_RECORD_ERR);
        msg.arg1 = sdkErr.value();
        msg.sendToTarget();
    }

    /**
     * The net-disk results here and openVideoRslt below post nothing.
     */
    @Override
    public void getNetDiskFileListRslt(ArrayList<FileInfo> arrayList) {

    }

    @Override
    public void notifyNetDiskFileDeleteRslt(String filePath, boolean success) {

    }

    @Override
    public void getNetDiskSummaryRslt(DiskSummary diskSummary) {

    }

    @Override
    public void listNetDiskDocFileRslt(String filePath, CRVIDEOSDK_ERR_DEF errDef,
                                       NetDiskDocDir netDiskDocDir) {

    }

    @Override
    public void deleteNetDiskDocFileRslt(String filePath, CRVIDEOSDK_ERR_DEF errDef) {

    }

    @Override
    public void getNetDiskDocFilePageInfoRslt(String filePath, CRVIDEOSDK_ERR_DEF errDef,
                                              NetDiskDocFilePageInfo netDiskDocFilePageInfo) {

    }

    @Override
    public void notifyNetDiskDocFileTrsfProgress(String filePath, int requestId) {

    }

    @Override
    public void openVideoRslt(String userID, boolean flag) {

    }

    @Override
    public void audioStatusChanged(String userID, ASTATUS oldAStatus, ASTATUS newAStatus) {
        // Both ASTATUS values travel as ordinal(), so a listener maps back with
        // ASTATUS.values()[msg.arg1]. Reordering that enum changes what each number means, and a
        // null status throws here before anything is posted.
        Message msg = handler.obtainMessage(MSG_AUDIOSTATUS_CHANGED);
        msg.obj = userID;
        msg.arg1 = oldAStatus.ordinal();
        msg.arg2 = newAStatus.ordinal();
        msg.sendToTarget();
    }

    @Override
    public void audioDevChanged() {
    }

    @Override
    public void defVideoChanged(String userID, short requestIndex) {
        Message msg = handler.obtainMessage(MSG_DEFVIDEO_CHANGED);
        // The short is widened to int with its sign kept; index 2 arrives as arg1 = 2.
        msg.arg1 = (int) requestIndex;
        msg.obj = userID;
        msg.sendToTarget();
    }

    @Override
    public void enterMeetingRslt(CRVIDEOSDK_ERR_DEF sdkErr) {
        Message msg = handler.obtainMessage(MSG_ENTERMEETING_RSLT);
        // obj is the CRVIDEOSDK_ERR_DEF enum exactly as received, whether the entry succeeded or
        // failed.
        msg.obj = sdkErr;
        msg.sendToTarget();
    }

    @Override
    public void meetingDropped() {
        // Posted with no payload. MSG_SYSTEM_STOPED below has its own code, so listeners can tell
        // the two events apart.
        handler.sendEmptyMessage(MSG_SYSTEM_DROPPED);
    }

    @Override
    public void meetingStopped() {
        handler.sendEmptyMessage(MSG_SYSTEM_STOPED);
    }

    /**
     * 发音音量<br>
     * arg1 = 音频模块给出的发音音量 <br>
     * arg2 = 音频模块给出的发音大小级别 obj = userID
     */
    @Override
    public void micEnergyUpdate(String userID, int level, int averageLevel) {
        Message msg = handler.obtainMessage(MSG_MICENERGY_UPDATED);
        // Going by the code, arg1 is level and arg2 is averageLevel, both ints passed unchanged.
        msg.arg1 = level;
        msg.arg2 = averageLevel;
        msg.obj = userID;
        msg.sendToTarget();
    }

    @Override
    public void netStateChanged(int state) {
        // The state value is not forwarded, so listeners only learn that the network changed.
        handler.sendEmptyMessage(MSG_NETSTATE_CHANGED);
    }

    /**
     * @param userID 截屏用户
     * @param rect 屏幕显示矩形
     * @param whole 用户正在屏幕截图是全屏显示
     */
    @Override
    public void notifyScreenShareData(String userID, Rect rect, Size whole) {
        // The rect goes in obj and the userID in data. The whole-screen Size is not forwarded, so
        // listeners only receive the shown rectangle.
        Message msg = handler.obtainMessage(MSG_NOTIFY_SCREENSHARE_DATA);
        msg.obj = rect;
        // getData creates the Bundle when it is absent, so putString writes straight into the
        // message's data without a setData call.
        msg.getData().putString("userID", userID);
        msg.sendToTarget();
    }

    @Override
    public void notifyScreenShareStarted() {
        handler.sendEmptyMessage(MSG_NOTIFY_SCREENSHARE_STARTRD);
    }

    @Override
    public void notifyScreenShareStopped() {
        handler.sendEmptyMessage(MSG_NOTIFY_SCREENSHARE_STOPPED);
    }

    @Override
    public void notifyVideoData(UsrVideoId videoId, long videoLength) {
        Message msg = handler.obtainMessage(MSG_VIDEODATA_UPDATED);
        // Only the UsrVideoId is passed; videoLength is not forwarded.
        msg.obj = videoId;
        msg.sendToTarget();
    }

    /**
     * 会议标注模块：会议标注开始<br>
     */
    @Override
    public void notifyScreenMarkStarted() {
        handler.sendEmptyMessage(MSG_NOTIFY_SCREENMARK_STARTRD);
    }

    /**
     * 会议标注模块：会议标注停止<br>
     */
    @Override
    public void notifyScreenMarkStopped() {
        handler.sendEmptyMessage(MSG_NOTIFY_SCREENMARK_STOPPED);
    }

    /**
     * 会议标注模块：收藏标注数据可显示(true)或不可显示(false)<br>
     */
    @Override
    public void enableOtherMark(boolean enable) {
        Message msg = handler.obtainMessage(MSG_NOTIFY_SCREENMARK_ENABLE);
        // enable is autoboxed to Boolean, so listeners cast obj to Boolean.
        msg.obj = enable;
        msg.sendToTarget();
    }

    /**
     * 会议标注模块：标注数据<br>
     * (obj = markData)
     */
    @Override
    public void sendMarkData(ScreenMarkData markData) {
        Message msg = handler.obtainMessage(MSG_NOTIFY_SCREENMARK_SENDDATA);
        // obj holds the SDK's ScreenMarkData object itself.
        msg.obj = markData;
        msg.sendToTarget();
    }

    /**
     * 会议标注模块：所有标注数据 <br>
     * 服务器返回当前所有标注的数据列表
     */
    @Override
    public void sendAllMarkData(ArrayList<ScreenMarkData> marks) {
        Message msg = handler.obtainMessage(MSG_NOTIFY_SCREENMARK_SENDALLDATA);
        // The list is handed over as is, so the listener gets the same ArrayList instance the SDK
        // passed in.
        msg.obj = marks;
        msg.sendToTarget();
    }

    /**
     * 会议标注模块：清除标注
     */
    @Override
    public void clearAllMarks() {
        // Posted with no payload.
        handler.sendEmptyMessage(MSG_NOTIFY_SCREENMARK_CLEAR);
    }

    /**
     * 用户进入会议<br>
     * （obj=userID）
     */
    @Override
    public void userEnterMeeting(String userID) {
        Message msg = handler.obtainMessage(MSG_USER_ENTERMEETING);
        msg.obj = userID;
        msg.sendToTarget();
    }

    /**
     * 用户离开会议
     */
    @Override
    public void userLeftMeeting(String userID) {

    }

    @Override
    public void videoDevChanged(String userID) {
        // Only the userID is sent; nothing else about the device change is forwarded.
        Message msg = handler.obtainMessage(MSG_VIDEODEV_CHANGED);
        msg.obj = userID;
        msg.sendToTarget();
    }

    /**
     * 用户视频状态改变<br>
     * （obj=userID,arg1=oldVStatus,arg2=newVStatus）
     */
    @Override
    public void videoStatusChanged(String userID, VSTATUS oldVStatus, VSTATUS newVStatus) {
        Message msg = handler.obtainMessage(MSG_VIDEOSTATUS_CHANGED);
        msg.obj = userID;
        // VSTATUS values travel as ordinals. Map back with VSTATUS.values()[msg.arg1] and
        // msg.arg2, so the enum order must stay fixed.
        msg.arg1 = oldVStatus.ordinal();
        msg.arg2 = newVStatus.ordinal();
        msg.sendToTarget();
    }

    /**
     * notifyMainVideo posts nothing.
     */
    @Override
    public void notifyMainVideo(String arg0) {

    }

    /**
     * RTSP模块：Open成功 <br>
     * (obj = size, arg1 = mediaID)
     */
    @Override
    public void notifyMediaOpened(int mediaID, Size size) {
        Message msg = handler.obtainMessage(MSG_NOTIFY_MEDIA_OPENED);
        msg.obj = size;
        msg.arg1 = mediaID;
        msg.sendToTarget();
    }

    /**
     * RTSP模块：Pause状态改变<br>
     * (obj = userID, arg1 = paused)
     */
    @Override
    public void notifyMediaPause(String userID, boolean paused) {
        Message msg = handler.obtainMessage(MSG_NOTIFY_MEDIA_PAUSED);
        msg.obj = userID;
        // paused becomes 1 or 0, so listeners treat arg1 != 0 as paused.
        msg.arg1 = paused ? 1 : 0;
        msg.sendToTarget();
    }

    /**
     * 通知用户Play服务器成功回到消息
     */
    @Override
    public void notifyMediaStart(String userID) {
        Message msg = handler.obtainMessage(MSG_NOTIFY_MEDIA_STARTRD);
        msg.obj = userID;
        msg.sendToTarget();
    }

    @Override
    public void notifyMediaStop(String userID, MEDIA_STOP_REASON arg1) {
        // The MEDIA_STOP_REASON is not forwarded; listeners only learn which userID stopped.
        Message msg = handler.obtainMessage(MSG_NOTIFY_MEDIA_STOPPED);
        msg.obj = userID;
        msg.sendToTarget();
    }

    /**
     * RTSP模块：服务器推给用户的实时视频数据（和通知）<br>
     * (obj = userID,arg1=mediaID) <br>
     * 此通知后可以获取视频画面，如回放、直播等
     */
    @Override
    public void notifyMediaData(String userID, int mediaID) {
        Message msg = handler.obtainMessage(MSG_NOTIFY_MEDIA_DATA);
        msg.obj = userID;
        msg.arg1 = mediaID;
        msg.sendToTarget();
    }

    /**
     * 取消上传录像文件出错<br>
     * (arg1 = 错误码)
     */
    @Override
    public void cancelUploadRecordFileErr(int errorCode) {
        // errorCode is already an int and goes into arg1 unchanged.
        Message msg = handler.obtainMessage(MSG_CANCEL_UPLOAD_RECORD_ERR);
        msg.arg1 = errorCode;
        msg.sendToTarget();
    }

    /**
     * 录像状态改变状态 <br>
     * (arg1 = recordState)
     */
    @Override
    public void recordStateChanged(int recordState) {
        // recordState is passed as the raw int the SDK gives, not mapped to RECORD_STATE.
        Message msg = handler.obtainMessage(MSG_RECORD_STATE_CHANGED);
        msg.arg1 = recordState;
        msg.sendToTarget();
    }

    /**
     * 客户端录像文件状态改变<br>
     * (obj = fileUrl, arg1 = RECORD_FILE_STATE)
     */
    @Override
    public void notifyRecordFileStateChanged(String fileUrl, RECORD_FILE_STATE state) {
        Message msg = handler.obtainMessage(MSG_NOTIFY_RECFILE_STATE_CHANGED);
        msg.obj = fileUrl;
        // Sent as the RECORD_FILE_STATE ordinal; map back with
        // RECORD_FILE_STATE.values()[msg.arg1].
        msg.arg1 = state.ordinal();
        msg.sendToTarget();
    }

    /**
     * 客户端录像文件上传进度<br>
     * (obj = fileUrl, arg1 = progress)
     */
    @Override
    public void notifyRecordFileUploadProgress(String fileUrl, int progress) {
        Message msg = handler.obtainMessage(MSG_NOTIFY_RECFILE_UPLOAD_PROGRESS);
        msg.obj = fileUrl;
        // progress goes into arg1 exactly as the SDK reports it.
        msg.arg1 = progress;
        msg.sendToTarget();
    }

    /**
     * 客户端录像文件上传失败<br>
     * fileUrl：文件路径<br>
     * errCode：错误码
     */
    @Override
    public void uploadRecordFileErr(String fileUrl, int error) {
        // This posts the upload-failure code. arg1 here is an error code, not a progress value.
        Message msg = handler.obtainMessage(MSG_NOTIFY_RECFILE_UPLOAD_FAIL);
        msg.obj = fileUrl;
        msg.arg1 = error;
        msg.sendToTarget();
    }

    /**
     * 录像文件上传成功<br>
     * fileUrl：文件路径<br>
     * url：上传文件在服务器上的地址
     */
    @Override
    public void uploadRecordFileSuccess(String fileUrl, String url) {

    }

    /**
     * The board, IM, audio PCM, nickname, room state, video wall, mixer and server-record
     * callbacks from here to the end post nothing, and no MSG_ code exists for them.
     */
    @Override
    public void notifyAddBoardElement(SubPage arg0, int arg1, String arg2, String arg3) {

    }

    @Override
    public void notifyAllAudioClose(String arg0) {

    }

    @Override
    public void notifyAudioPCMData(int arg0, byte[] arg1) {

    }

    @Override
    public void notifyBoardCurPageNo(SubPage arg0, int arg1, int arg2, int arg3, String arg4) {

    }

    @Override
    public void notifyCloseBoard(SubPage arg0, String arg1) {

    }

    @Override
    public void notifyCreateBoard(SubPageInfo arg0, String arg1) {

    }

    @Override
    public void notifyDelBoardElement(SubPage arg0, int arg1, ArrayList<String> arg2, String arg3) {

    }

    @Override
    public void notifyIMmsg(String arg0, String arg1, int arg2) {

    }

    @Override
    public void notifyInitBoardPageDat(SubPage arg0, int arg1, String arg2, String arg3,
                                       String arg4) {

    }

    @Override
    public void notifyInitBoards(ArrayList<SubPageInfo> arg0) {

    }

    @Override
    public void notifyLockRoomFail(boolean arg0) {

    }

    @Override
    public void notifyModifyBoardElement(SubPage arg0, int arg1, String arg2, String arg3) {

    }

    @Override
    public void notifyMouseHotSpot(SubPage arg0, int arg1, int arg2, int arg3, String arg4) {

    }

    @Override
    public void notifyNickNameChanged(String arg0, String arg1, String arg2) {

    }

    @Override
    public void notifyRoomStateChanged(boolean arg0) {

    }

    @Override
    public void notifySwitchToPage(MAIN_PAGE arg0, SubPage arg1) {

    }

    @Override
    public void notifyVideoWallMode(VIDEO_WALL_MODE arg0) {

    }

    @Override
    public void sendIMmsgRlst(String arg0, CRVIDEOSDK_ERR_DEF arg1, String arg2) {

    }

    @Override
    public void setNickNameRsp(CRVIDEOSDK_ERR_DEF arg0, String arg1, String arg2) {

    }

    @Override
    public void stopMeetingRslt(CRVIDEOSDK_ERR_DEF arg0) {

    }

    @Override
    public void svrMixerCfgChanged() {

    }

    @Override
    public void svrMixerOutputInfo(MixerOutputInfo outputInfo) {

    }

    @Override
    public void svrMixerStateChanged(String mixerName, MIXER_STATE state, CRVIDEOSDK_ERR_DEF err) {

    }

    @Override
    public void notifyNetDiskTransforProgress(String arg0, int arg1, boolean arg2) {

    }

    @Override
    public void svrRecContentsChanged() {

    }

    @Override
    public void svrRecordStateChanged(RECORD_STATE arg0, CRVIDEOSDK_ERR_DEF arg1) {

    }

    @Override
    public void locMixerStateChanged(String arg0, MIXER_STATE arg1) {

    }

    @Override
    public void locMixerOutputInfo(String arg0, String arg1, MixerOutputInfo arg2) {

    }

}
