// Stands in for the video SDK's QualerexVideoMeeting (com.qualerex.cloudroomvideosdk).
package com.qualerex.cloudroomvideosdk;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.qualerex.cloudroomvideosdk.model.ASTATUS;
import com.qualerex.cloudroomvideosdk.model.AudioCfg;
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
import com.qualerex.cloudroomvideosdk.model.RawFrame;
import com.qualerex.cloudroomvideosdk.model.ScreenMarkData;
import com.qualerex.cloudroomvideosdk.model.ScreenShareImg;
import com.qualerex.cloudroomvideosdk.model.Size;
import com.qualerex.cloudroomvideosdk.model.SubPage;
import com.qualerex.cloudroomvideosdk.model.SubPageInfo;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;
import com.qualerex.cloudroomvideosdk.model.UsrVideoInfo;
import com.qualerex.cloudroomvideosdk.model.VIDEO_WALL_MODE;
import com.qualerex.cloudroomvideosdk.model.VSTATUS;
import com.qualerex.cloudroomvideosdk.model.VideoCfg;
import com.qualerex.tool.MeetingHelper;

import java.util.ArrayList;

/**
 * The meeting of the logged-in user: that of a call QualerexVideoServer's agent placed to it and
 * the user accepted. The media engine is not rebuilt: the microphone, cameras and speaker are the
 * device's; their states change as the app asks. No picture or sound is captured or received, so
 * there are no frames and no shared screen. Results reach the app's callback and the registered
 * listeners through MeetingCallback, and only once the SDK was started.
 */
public class QualerexVideoMeeting {

    /**
     * The app's side of the meeting's results.
     */
    public interface QualerexVideoCallback {
        void recordErr(CRVIDEOSDK_ERR_DEF sdkErr);
        void getNetDiskFileListRslt(ArrayList<FileInfo> arrayList);
        void notifyNetDiskFileDeleteRslt(String filePath, boolean success);
        void getNetDiskSummaryRslt(DiskSummary diskSummary);
        void listNetDiskDocFileRslt(String filePath, CRVIDEOSDK_ERR_DEF errDef, NetDiskDocDir netDiskDocDir);
        void deleteNetDiskDocFileRslt(String filePath, CRVIDEOSDK_ERR_DEF errDef);
        void getNetDiskDocFilePageInfoRslt(String filePath, CRVIDEOSDK_ERR_DEF errDef, NetDiskDocFilePageInfo netDiskDocFilePageInfo);
        void notifyNetDiskDocFileTrsfProgress(String filePath, int requestId);
        void openVideoRslt(String userID, boolean flag);
        void audioStatusChanged(String userID, ASTATUS oldAStatus, ASTATUS newAStatus);
        void audioDevChanged();
        void defVideoChanged(String userID, short requestIndex);
        void enterMeetingRslt(CRVIDEOSDK_ERR_DEF sdkErr);
        void meetingDropped();
        void meetingStopped();
        void micEnergyUpdate(String userID, int level, int averageLevel);
        void netStateChanged(int arg0);
        void notifyScreenShareData(String userID, Rect rect, Size whole);
        void notifyScreenShareStarted();
        void notifyScreenShareStopped();
        void notifyVideoData(UsrVideoId videoId, long videoLength);
        void notifyScreenMarkStarted();
        void notifyScreenMarkStopped();
        void enableOtherMark(boolean enable);
        void sendMarkData(ScreenMarkData markData);
        void sendAllMarkData(ArrayList<ScreenMarkData> marks);
        void clearAllMarks();
        void userEnterMeeting(String userID);
        void userLeftMeeting(String userID);
        void videoDevChanged(String userID);
        void videoStatusChanged(String userID, VSTATUS oldVStatus, VSTATUS newVStatus);
        void notifyMainVideo(String arg0);
        void notifyMediaOpened(int mediaID, Size size);
        void notifyMediaPause(String userID, boolean paused);
        void notifyMediaStart(String userID);
        void notifyMediaStop(String userID, MEDIA_STOP_REASON arg1);
        void notifyMediaData(String userID, int mediaID);
        void cancelUploadRecordFileErr(int arg0);
        void recordStateChanged(int recordState);
        void notifyRecordFileStateChanged(String fileUrl, RECORD_FILE_STATE state);
        void notifyRecordFileUploadProgress(String fileUrl, int progress);
        void uploadRecordFileErr(String fileUrl, int error);
        void uploadRecordFileSuccess(String fileUrl, String url);
        void notifyAddBoardElement(SubPage arg0, int arg1, String arg2, String arg3);
        void notifyAllAudioClose(String arg0);
        void notifyAudioPCMData(int arg0, byte[] arg1);
        void notifyBoardCurPageNo(SubPage arg0, int arg1, int arg2, int arg3, String arg4);
        void notifyCloseBoard(SubPage arg0, String arg1);
        void notifyCreateBoard(SubPageInfo arg0, String arg1);
        void notifyDelBoardElement(SubPage arg0, int arg1, ArrayList<String> arg2, String arg3);
        void notifyIMmsg(String arg0, String arg1, int arg2);
        void notifyInitBoardPageDat(SubPage arg0, int arg1, String arg2, String arg3, String arg4);
        void notifyInitBoards(ArrayList<SubPageInfo> arg0);
        void notifyLockRoomFail(boolean arg0);
        void notifyModifyBoardElement(SubPage arg0, int arg1, String arg2, String arg3);
        void notifyMouseHotSpot(SubPage arg0, int arg1, int arg2, int arg3, String arg4);
        void notifyNickNameChanged(String arg0, String arg1, String arg2);
        void notifyRoomStateChanged(boolean arg0);
        void notifySwitchToPage(MAIN_PAGE arg0, SubPage arg1);
        void notifyVideoWallMode(VIDEO_WALL_MODE arg0);
        void sendIMmsgRlst(String arg0, CRVIDEOSDK_ERR_DEF arg1, String arg2);
        void setNickNameRsp(CRVIDEOSDK_ERR_DEF arg0, String arg1, String arg2);
        void stopMeetingRslt(CRVIDEOSDK_ERR_DEF arg0);
        void svrMixerCfgChanged();
        void svrMixerOutputInfo(MixerOutputInfo outputInfo);
        void svrMixerStateChanged(String mixerName, MIXER_STATE state, CRVIDEOSDK_ERR_DEF err);
        void notifyNetDiskTransforProgress(String arg0, int arg1, boolean arg2);
        void svrRecContentsChanged();
        void svrRecordStateChanged(RECORD_STATE arg0, CRVIDEOSDK_ERR_DEF arg1);
        void locMixerStateChanged(String arg0, MIXER_STATE arg1);
        void locMixerOutputInfo(String arg0, String arg1, MixerOutputInfo arg2);
    }

    /** The id of no camera. */
    private static final short NO_VIDEO = -1;

    private static QualerexVideoMeeting instance;

    private MeetingCallback callback;
    private QualerexVideoCallback meetingCallBack;
    private final ArrayList<CRMeetingCallback> listeners = new ArrayList<>();

    private int meetID;
    private ASTATUS audioStatus = ASTATUS.ANULL;
    private VSTATUS videoStatus = VSTATUS.VNULL;
    private short defaultVideo = NO_VIDEO;
    private final ArrayList<UsrVideoId> watchedVideos = new ArrayList<>();
    private final ArrayList<ScreenMarkData> marks = new ArrayList<>();
    private VideoCfg videoCfg = new VideoCfg();
    private AudioCfg audioCfg = new AudioCfg();

    private QualerexVideoMeeting() {
    }

    public static synchronized QualerexVideoMeeting getInstance() {
        if (instance == null) {
            instance = new QualerexVideoMeeting();
        }
        return instance;
    }

    public void setCallback(MeetingCallback callback) {
        this.callback = callback;
    }

    public void setMeetingCallBack(QualerexVideoCallback meetingCallBack) {
        this.meetingCallBack = meetingCallBack;
    }

    public synchronized void registerCallback(CRMeetingCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterCallback(CRMeetingCallback listener) {
        listeners.remove(listener);
    }

    /**
     * Enters meeting meetID, that of an accepted call of the logged-in user with its password;
     * the user enters with microphone and camera closed.
     */
    public void enterMeeting(int meetID, String password) {
        final CRVIDEOSDK_ERR_DEF err;
        String userID = QualerexVideoMgr.getInstance().getLoginUserID();
        if (userID == null) {
            err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR;
        } else if (!QualerexVideoServer.mayEnterMeeting(userID, meetID, password)) {
            err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_UNKNOWERR;
        } else {
            err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;
            synchronized (this) {
                this.meetID = meetID;
                audioStatus = ASTATUS.ACLOSE;
                ArrayList<UsrVideoInfo> cameras = cameras(getMyUserID());
                videoStatus = cameras.isEmpty() ? VSTATUS.VNULL : VSTATUS.VCLOSE;
                defaultVideo = cameras.isEmpty() ? NO_VIDEO : cameras.get(0).videoID;
            }
        }
        report(target -> target.enterMeetingRslt(err), listener -> listener.enterMeetingRslt(err));
    }

    /**
     * Leaves the meeting, closing microphone and camera.
     */
    public synchronized void exitMeeting() {
        meetID = 0;
        audioStatus = ASTATUS.ANULL;
        videoStatus = VSTATUS.VNULL;
        defaultVideo = NO_VIDEO;
        watchedVideos.clear();
        marks.clear();
    }

    /**
     * The logged-in user's id, empty when nobody is logged in.
     */
    public String getMyUserID() {
        String userID = QualerexVideoMgr.getInstance().getLoginUserID();
        return userID == null ? "" : userID;
    }

    private synchronized boolean isMe(String userID) {
        return meetID > 0 && userID != null && userID.equals(getMyUserID());
    }

    public synchronized ASTATUS getAudioStatus(String userID) {
        return isMe(userID) ? audioStatus : ASTATUS.ANULL;
    }

    public synchronized VSTATUS getVideoStatus(String userID) {
        return isMe(userID) ? videoStatus : VSTATUS.VNULL;
    }

    public void openMic(String userID) {
        setAudioStatus(userID, ASTATUS.AOPEN);
    }

    public void closeMic(String userID) {
        setAudioStatus(userID, ASTATUS.ACLOSE);
    }

    private void setAudioStatus(final String userID, final ASTATUS newStatus) {
        final ASTATUS oldStatus;
        synchronized (this) {
            if (!isMe(userID) || audioStatus == newStatus) {
                return;
            }
            oldStatus = audioStatus;
            audioStatus = newStatus;
        }
        report(target -> target.audioStatusChanged(userID, oldStatus, newStatus), null);
    }

    /**
     * Opens the user's camera; a user without a camera gets a failed result.
     */
    public void openVideo(final String userID) {
        final boolean opened;
        synchronized (this) {
            opened = isMe(userID) && videoStatus != VSTATUS.VNULL;
        }
        if (opened) {
            setVideoStatus(userID, VSTATUS.VOPEN);
        }
        report(target -> target.openVideoRslt(userID, opened), null);
    }

    public void closeVideo(String userID) {
        setVideoStatus(userID, VSTATUS.VCLOSE);
    }

    private void setVideoStatus(final String userID, final VSTATUS newStatus) {
        final VSTATUS oldStatus;
        synchronized (this) {
            if (!isMe(userID) || videoStatus == VSTATUS.VNULL || videoStatus == newStatus) {
                return;
            }
            oldStatus = videoStatus;
            videoStatus = newStatus;
        }
        report(target -> target.videoStatusChanged(userID, oldStatus, newStatus), null);
    }

    /**
     * The user's cameras: for the local user those of the device, named FRONT or BACK.
     */
    public ArrayList<UsrVideoInfo> getAllVideoInfo(String userID) {
        return isMe(userID) ? cameras(userID) : new ArrayList<UsrVideoInfo>();
    }

    @SuppressWarnings("deprecation")
    private static ArrayList<UsrVideoInfo> cameras(String userID) {
        ArrayList<UsrVideoInfo> cameras = new ArrayList<>();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            UsrVideoInfo info = new UsrVideoInfo();
            info.userId = userID;
            info.videoID = (short) (i + 1);
            info.videoName = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "FRONT" : "BACK";
            cameras.add(info);
        }
        return cameras;
    }

    public synchronized short getDefaultVideo(String userID) {
        return isMe(userID) ? defaultVideo : NO_VIDEO;
    }

    public void setDefaultVideo(final String userID, final short videoID) {
        synchronized (this) {
            if (!isMe(userID) || videoID == defaultVideo) {
                return;
            }
            boolean known = false;
            for (UsrVideoInfo info : cameras(userID)) {
                known |= info.videoID == videoID;
            }
            if (!known) {
                return;
            }
            defaultVideo = videoID;
        }
        report(target -> target.defVideoChanged(userID, videoID), null);
    }

    /**
     * The videos that can be watched: the local user's default camera while it is open.
     */
    public synchronized ArrayList<UsrVideoId> getWatchableVideos() {
        ArrayList<UsrVideoId> videos = new ArrayList<>();
        if (meetID > 0 && videoStatus == VSTATUS.VOPEN) {
            UsrVideoId id = new UsrVideoId();
            id.userId = getMyUserID();
            id.videoID = defaultVideo;
            videos.add(id);
        }
        return videos;
    }

    public synchronized void watchVideos(ArrayList<UsrVideoId> videos) {
        watchedVideos.clear();
        watchedVideos.addAll(videos);
    }

    /**
     * The last frame of a video; none is captured here, so there is none.
     */
    public RawFrame getVideoImg(UsrVideoId videoId) {
        return null;
    }

    /**
     * Fills img with the last frame of a video as ARGB; there is none here.
     */
    public boolean getVideoRGBImg(UsrVideoId videoId, ScreenShareImg img) {
        return false;
    }

    /**
     * The last picture of a shared screen; nobody shares one here.
     */
    public ScreenShareImg getShareScreenDecodeImg() {
        return null;
    }

    /**
     * Whether marks may be drawn on the shared screen; only the sharer could allow it.
     */
    public boolean isEnableOtherMark() {
        return false;
    }

    /**
     * Whether the shared screen is being marked; it is not without a sharer.
     */
    public boolean isMarkedState() {
        return false;
    }

    public synchronized void sendMarkData(ScreenMarkData markData) {
        marks.add(markData);
    }

    /**
     * Has all marks of the meeting reported to the listeners.
     */
    public void getAllMarkData() {
        final ArrayList<ScreenMarkData> allMarks;
        synchronized (this) {
            allMarks = new ArrayList<>(marks);
        }
        report(target -> target.sendAllMarkData(allMarks), listener -> listener.sendAllMarkData(allMarks));
    }

    public synchronized VideoCfg getVideoCfg() {
        return videoCfg;
    }

    public synchronized void setVideoCfg(VideoCfg videoCfg) {
        this.videoCfg = videoCfg;
    }

    public synchronized AudioCfg getAudioCfg() {
        return audioCfg;
    }

    public synchronized void setAudioCfg(AudioCfg audioCfg) {
        this.audioCfg = audioCfg;
    }

    /**
     * Fills micNames and speakerNames with the names of the device's microphones and speakers.
     */
    public void getAudioDeviceName(ArrayList<String> micNames, ArrayList<String> speakerNames) {
        AudioManager audioManager = audioManager();
        if (audioManager == null) {
            return;
        }
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
            micNames.add(String.valueOf(device.getProductName()));
        }
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            speakerNames.add(String.valueOf(device.getProductName()));
        }
    }

    @SuppressWarnings("deprecation")
    public void setSpeakerOut(boolean speakerOut) {
        AudioManager audioManager = audioManager();
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(speakerOut);
        }
    }

    @SuppressWarnings("deprecation")
    public boolean getSpeakerOut() {
        AudioManager audioManager = audioManager();
        return audioManager != null && audioManager.isSpeakerphoneOn();
    }

    private static AudioManager audioManager() {
        Context context = MeetingHelper.getInstance().getContext();
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private interface Report {
        void to(QualerexVideoCallback target);
    }

    private interface ListenerReport {
        void to(CRMeetingCallback listener);
    }

    /**
     * Hands a result to the app's callback and, when listenerReport is given, to every registered
     * listener, on the main thread.
     */
    private void report(final Report report, final ListenerReport listenerReport) {
        final MeetingCallback dispatcher = callback;
        if (dispatcher == null) {
            return;
        }
        final QualerexVideoCallback target = meetingCallBack;
        final ArrayList<CRMeetingCallback> heard;
        synchronized (this) {
            heard = new ArrayList<>(listeners);
        }
        dispatcher.post(() -> {
            if (target != null) {
                report.to(target);
            }
            if (listenerReport != null) {
                for (CRMeetingCallback listener : heard) {
                    listenerReport.to(listener);
                }
            }
        });
    }
}
