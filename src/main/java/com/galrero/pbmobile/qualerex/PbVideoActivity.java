/*
 * Runs a one-to-one video call screen: it enters a meeting whose number and password come from the
 * launching intent, shows the local and peer camera feeds in two YUV views, and lets the user
 * toggle mic and camera, switch cameras, pick quality and frame size, or hang up. Events from both
 * callback registries arrive as Messages on mainCallback, which routes them to UI refresh methods
 * on the main thread, while copying frames into the renderers is posted to a dedicated
 * HandlerThread. Self-rescheduling messages refresh the call-time prompt each second and poll
 * every ten seconds how long the app has been in the background. The hang-up outcome is kept in
 * functionNo and errorCode and reported to the UI layer from onDestroy.
 */
package com.galrero.pbmobile.qualerex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.model.ASTATUS;
import com.qualerex.cloudroomvideosdk.model.AudioCfg;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.RawFrame;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;
import com.qualerex.cloudroomvideosdk.model.UsrVideoInfo;
import com.qualerex.cloudroomvideosdk.model.VIDEO_SIZE_TYPE;
import com.qualerex.cloudroomvideosdk.model.VSTATUS;
import com.qualerex.cloudroomvideosdk.model.VideoCfg;
import com.qualerex.tool.AndroidTool;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.qualerex.PbQualerexManager;
import com.galrero.uimanager.data.qualerex.PbMgrCallback;
import com.galrero.uimanager.data.qualerex.PbTools;
import com.galrero.uimanager.data.qualerex.PbVideoCallback;
import com.galrero.uimanager.data.qualerex.PbVideoSDKHelper;

import java.util.ArrayList;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

@SuppressLint({"NewApi", "HandlerLeak", "ClickableViewAccessibility", "DefaultLocale"})
@Instrumented
public class PbVideoActivity extends PbBaseActivity implements View.OnClickListener, View.OnTouchListener {
    // Private what-codes for the activity's own timer messages; they share the switch in
    // mainCallback with the numeric codes sent by the callback registries, so new values must not
    // collide with those.
    private static final int MSG_REFRESH_PROMPT = 10000;
    private static final int MSG_CHECK_BACKGROUND = 1001;
    private static final int MSG_HIDE_OPTIONS = 1002;

    private static final String LOG_TAG = "QualeRex VideoActivity";

    // Set only by the hang-up cases of mainCallback and read by sendResultToUi; if the call ends
    // any other way it stays null and no result is reported.
    private String functionNo;
    private String errorCode;

    // Each view holds the UsrVideoId it currently shows; renderVideoFrame draws only into a view
    // whose id matches, so refreshWatchedVideos decides what appears where.
    private PbYUVVideoView peerVideoView = null;
    private PbYUVVideoView selfVideoView = null;
    private TextView tvPrompt = null;

    private Button videoSizeButton = null;
    private Button videoModeButton = null;
    private Button switchCameraButton = null;
    private Button closeCameraButton = null;
    private Button cameraButton = null;
    private Button micButton = null;
    private ProgressBar micProgressBar = null;
    private TextView tvCameraIndicator;
    private View optionsView = null;
    // Filled in initMeeting; the mode and size buttons keep the selected index as an Integer tag
    // into these arrays, and the size index doubles as a VIDEO_SIZE_TYPE ordinal in applyVideoCfg.
    private String[] modeNames = null;
    private String[] videoSizeNames = null;

    // Started in onCreate and quit in onDestroy; videoHandler runs on its looper, so frame copies
    // into the YUV renderers stay off the main thread.
    private HandlerThread videoThread = new HandlerThread("VideoThread");
    private Handler videoHandler = null;
    // Shared by both callback registries and by mMainHandler, so external events and the
    // activity's own timers reach one switch and all of them run on the handler's thread.
    private Handler.Callback mainCallback = (message) -> {
        switch (message.what) {
            case MSG_REFRESH_PROMPT:
                refreshPrompt();
                break;
            case MSG_CHECK_BACKGROUND:
                checkBackground();
                break;

            case MSG_HIDE_OPTIONS:
                hideOptions();
                break;

            // Records a failure result without leaving the screen.
            case 21: // hangup failed
                PbLog.d(LOG_TAG, "hangup fail: ");
                functionNo = "101007";
                errorCode = "-1";
                break;

            // The result is stored before exitCall, because exitCall finishes the activity and
            // onDestroy then reports functionNo and errorCode.
            case 17: // hangup succeeded
                PbLog.d(LOG_TAG, "hangup success: ");
                functionNo = "101007";
                errorCode = "0";
                exitCall();
                break;
            // The screen stays open until the user answers the dialog, whose two buttons both call
            // exitCall.
            case 18: // hung up by the peer
                PbLog.d(LOG_TAG, "notify hangup: ");
                functionNo = "101005";
                errorCode = "0";
                showHangupDialog();
                break;
            // Codes 104 and 108 are accepted and ignored.
            case 104:
                break;
            case 108:
                break;

            // Only hands the id on; renderVideoFrame posts the actual work to videoThread.
            case 100: // video frame available
                renderVideoFrame((UsrVideoId) message.obj);
                break;
            case 101: // enter meeting result
                handleEnterResult((CRVIDEOSDK_ERR_DEF) message.obj);
                break;
            // Only the local user's level moves the bar; arg2 is folded into the bar's range by
            // modulo, e.g. with max 100 both 37 and 137 show as 37.
            case 102: // mic level
                if (QualerexVideoMeeting.getInstance().getMyUserID().equals(message.obj)) {
                    micProgressBar.setProgress(message.arg2 % micProgressBar.getMax());
                }
                break;
            // Re-subscribes video only when the update concerns the local user or the current
            // peer; a null user id is ignored.
            case 110:
                String updateUser = (String) message.obj;
                String myUserId = QualerexVideoMeeting.getInstance().getMyUserID();
                String peerUserId = PbVideoSDKHelper.getInstance().getPeerUserId();
                if (updateUser != null && (updateUser.equals(peerUserId) || updateUser.equals(myUserId))) {
                    refreshWatchedVideos();
                }
                break;
            // The camera button is refreshed for any user's change, but the watch list only when
            // the change concerns self or the peer.
            case 106: // video status changed
                String videoChangeUserId = (String) message.obj;
                refreshCameraButton();
                String myId = QualerexVideoMeeting.getInstance().getMyUserID();
                String peId = PbVideoSDKHelper.getInstance().getPeerUserId();
                if (videoChangeUserId != null && (videoChangeUserId.equals(peId) || videoChangeUserId.equals(myId))) {
                    refreshWatchedVideos();
                }
                break;
            case 103:
                refreshCameraIndicator();
                break;
            case 105: // audio status changed
                refreshMicButton();
                break;
            // Codes 107 and 109 both close the screen; a result is reported only if a hang-up case
            // set functionNo earlier.
            case 107:
                exitCall();
                break;
            case 109:
                exitCall();
                break;
            default:
                break;
        }

        return false;
    };
    // Built with the looper of the constructing thread, normally the main thread, so every case in
    // mainCallback may touch views.
    public Handler mMainHandler = new Handler(mainCallback);

    // The layout is re-inflated and every view field rebound, so the mode and size tags are read
    // from the old buttons first and copied to the new ones; refreshWatchedVideos then points the
    // new YUV views at their streams, and registerHeadsetReceiver returns early if a receiver is
    // already registered.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Object modeTag = videoModeButton.getTag();
        Object sizeTag = videoSizeButton.getTag();
        setContentView(R.layout.pb_activity_video);
        bindViews();
        videoModeButton.setTag(modeTag);
        videoModeButton.setText(modeNames[(Integer) modeTag]);
        videoSizeButton.setTag(sizeTag);
        videoSizeButton.setText(videoSizeNames[(Integer) sizeTag]);
        refreshWatchedVideos();
        registerHeadsetReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PbLog.d("qualerex","onCreate: starting videoactivity");
        // Window features have to be requested before super.onCreate and setContentView, since
        // requestWindowFeature throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pb_activity_video);
        PbLog.d("qualerex","onCreate: finish set content view");
        this.getResources().getDisplayMetrics();

        // The thread must be started before getLooper can return a looper for videoHandler; the
        // first task posted to it sets up a thread crash handler.
        videoThread.start();
        videoHandler = new Handler(videoThread.getLooper(), videoCallback);
        videoHandler.post(() -> {
            PbQualeRexCrashHandler.initThreadCrashHandler(true);
        });

        // bindViews must run before initMeeting, which sets tags and text on the bound buttons.
        bindViews();
        initMeeting();

        // The audio permission request is issued after the meeting entry has started; any
        // exception from it is ignored.
        try {
            if (ContextCompat.checkSelfPermission(PbVideoActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(PbVideoActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            }
        } catch (Exception e) {}
    }

    @Override
    protected void onResume() {
        super.onResume();
        PbLog.d("qualerex","onResume: is activity shown?");
    }

    private void initMeeting() {
        // Registering before entering lets the enter result, code 101, reach handleEnterResult.
        PbVideoCallback.getInstance().registerCallback(mainCallback);
        PbMgrCallback.getInstance().registerCallback(mainCallback);

        // Starts the ten-second background poll; checkBackground reschedules itself from then on.
        mMainHandler.sendEmptyMessageDelayed(MSG_CHECK_BACKGROUND, 10000);
        refreshCameraButton();
        refreshPrompt();
        refreshMicButton();

        int meeting = getIntent().getIntExtra("meetID", 0);
        String password = getIntent().getStringExtra("password");

        // meetID defaults to 0, so without that extra no meeting is entered and no entering dialog
        // is shown.
        if (meeting > 0) {
            PbVideoSDKHelper.getInstance().enterMeeting(meeting, password);
            // Posted rather than shown directly, so the dialog appears after onCreate returns;
            // handleEnterResult hides it.
            mMainHandler.post(() -> {
                showEnteringDialog();
            });
        }

        modeNames = new String[]{getString(R.string.mode_fluency), getString(R.string.mode_quality)};
        // Thirteen labels indexed by VIDEO_SIZE_TYPE ordinal; applyVideoCfg turns the chosen index
        // back into an enum with values(), so a label is right only where this order matches the
        // enum.
        videoSizeNames = new String[]{"400*300", "224*128", "288*160", "336*192", "448*256", "512*288", "576*320", "640*360", "720*400", "848*480", "1024*576", "1280*720", "1920*1080",};

        videoModeButton.setTag(0);
        videoModeButton.setText(modeNames[0]);

        // The default size is the VSIZE_SZ_360 ordinal, and the label shown is whatever string
        // sits at that index.
        int sizeIndex = VIDEO_SIZE_TYPE.VSIZE_SZ_360.ordinal();
        videoSizeButton.setTag(VIDEO_SIZE_TYPE.VSIZE_SZ_360.ordinal());
        videoSizeButton.setText(videoSizeNames[sizeIndex]);

        // Hardware volume keys adjust the voice-call stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        // Touches anywhere on the window are sent to onTouch.
        getWindow().getDecorView().setOnTouchListener(this);
    }

    // Called from onCreate and again after each configuration change, because setContentView
    // replaces the view tree and every field and click listener must be rebound.
    private void bindViews() {
        peerVideoView = (PbYUVVideoView) findViewById(R.id.yuv_peer);
        selfVideoView = (PbYUVVideoView) findViewById(R.id.yuv_self);
        tvPrompt = (TextView) findViewById(R.id.tv_prompt);

        optionsView = findViewById(R.id.view_options);
        switchCameraButton = (Button) findViewById(R.id.btn_switchcamera);
        closeCameraButton = (Button) findViewById(R.id.btn_closecamera);
        cameraButton = (Button) findViewById(R.id.btn_camera);
        videoSizeButton = (Button) findViewById(R.id.btn_videosize);
        videoModeButton = (Button) findViewById(R.id.btn_videomode);

        micButton = (Button) findViewById(R.id.btn_mic);
        micProgressBar = (ProgressBar) findViewById(R.id.pb_mic);

        tvCameraIndicator = (TextView) findViewById(R.id.tv_camera_indicator);

        switchCameraButton.setOnClickListener(this);
        closeCameraButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        videoSizeButton.setOnClickListener(this);
        videoModeButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
    }

    // Every quality or size change reapplies the whole configuration with whRate 1.
    private void refreshVideoCfg() {
        applyVideoCfg(1);
    }

    // Reads the current video config, overwrites quality range, size, frame rate, bitrate and
    // whRate from the two button tags, and writes it back; the audio config is then written back
    // with both private AGC and EC flags cleared.
    private void applyVideoCfg(int wh) {
        VideoCfg videoCfg = QualerexVideoMeeting.getInstance().getVideoCfg();
        // Tag 0 selects the fluency range 22 to 36; tag 1 selects the quality range 22 to 25.
        if ((Integer) videoModeButton.getTag() <= 0)// 流畅
        {
            videoCfg.maxQuality = 36;
            videoCfg.minQuality = 22;
        } else //高清
        {
            videoCfg.maxQuality = 25;
            videoCfg.minQuality = 22;
        }

        int sizeIndex = (Integer) videoSizeButton.getTag();
        // The size tag is an enum ordinal, e.g. tag 7 selects values()[7], the eighth constant; a
        // tag outside the enum's range throws.
        videoCfg.sizeType = VIDEO_SIZE_TYPE.values()[sizeIndex];
        videoCfg.fps = 12;
        videoCfg.maxbps = -1;
        videoCfg.whRate = wh;

        String.format("resetVideoCfg sizeType:%s(%d) Quality:%d-%d", videoCfg.sizeType, videoCfg.sizeType.ordinal(), videoCfg.minQuality, videoCfg.maxQuality);

        QualerexVideoMeeting.getInstance().setVideoCfg(videoCfg);
        AudioCfg audioCfg = QualerexVideoMeeting.getInstance().getAudioCfg();
        // Audio settings change only when a config comes back; a null result leaves audio
        // untouched.
        if (audioCfg != null) {
            audioCfg._privAgc = false;
            audioCfg._privEC = false;
            QualerexVideoMeeting.getInstance().setAudioCfg(audioCfg);
        }
    }

    private void showEnteringDialog() {
        PbUITool.showProcessDialog(this, getString(R.string.entering));
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in order: stop the video thread, drop the headset receiver, leave the
        // meeting, unregister mainCallback from both registries, clear pending messages, log out,
        // then report the call result.
        super.onDestroy();

        videoThread.quit();
        unregisterHeadsetReceiver();
        // exitCall also leaves the meeting; this call covers the activity being destroyed by any
        // other path.
        QualerexVideoMeeting.getInstance().exitMeeting();
        PbVideoCallback.getInstance().unregisterCallback(mainCallback);
        PbMgrCallback.getInstance().unregisterCallback(mainCallback);
        // Clearing every pending message stops the self-rescheduling prompt and background timers
        // from firing after the activity is gone.
        mMainHandler.removeCallbacksAndMessages(null);
        PbQualerexManager.getInstance().logout();

        sendResultToUi();

    }

    /**
     * 会话结果发给前端流程
     */
    private void sendResultToUi() {
        // Only the two hang-up function numbers produce a message; status is always -1 and
        // errorCode carries the value set in mainCallback, e.g. a peer hang-up sends functionNO
        // 101005 with errorCode 0.
        if ("101005".equals(functionNo) || "101007".equals(functionNo)) {
            Message message = new Message();
            message.what = PbUIMsgDef.MSG_UI_DATA_ALL_RETURN;
            Bundle bundle = new Bundle();
            bundle.putString("functionNO", functionNo);
            bundle.putString("errorCode", errorCode);
            bundle.putString("status", "-1");
            message.setData(bundle);
            PbQualerexManager.getInstance().sendMessageToUI(message);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on both key down and key up, so the call screen is left only through
        // the hang-up button or the events that call exitCall.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    // Runs on the enter result and hides the entering dialog first; on any error it shows the
    // code, hangs up by call id and closes, otherwise it sets up devices, opens mic and camera and
    // applies the video config.
    private void handleEnterResult(CRVIDEOSDK_ERR_DEF retCode) {
        PbUITool.hideProcessDialog(this);

        if (retCode != CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
            Toast.makeText(this, "进入视频出错[" + retCode.value() + "]", Toast.LENGTH_SHORT).show();
            QualerexVideoMgr.getInstance().hangupCall(PbVideoSDKHelper.getInstance().getCallId(), LOG_TAG);
            exitCall();
            return;
        }

        // Headset routing is active only after a successful entry; onDestroy unregisters the
        // receiver.
        registerHeadsetReceiver();
        refreshCameraButton();
        refreshPrompt();
        refreshMicButton();

        ArrayList<String> micNames = new ArrayList<>();
        ArrayList<String> speakerNames = new ArrayList<>();
        QualerexVideoMeeting.getInstance().getAudioDeviceName(micNames, speakerNames);
        PbLog.d(LOG_TAG, "enterSuccess  mics:" + micNames.toString() + "  spearks:" + speakerNames.toString());

        String loginId = QualerexVideoMeeting.getInstance().getMyUserID();
        ArrayList<UsrVideoInfo> infos = QualerexVideoMeeting.getInstance().getAllVideoInfo(loginId);
        // The first camera whose name contains FRONT becomes the default; if none matches, the
        // existing default is kept.
        for (UsrVideoInfo info : infos) {
            if (info.videoName.contains("FRONT")) {
                QualerexVideoMeeting.getInstance().setDefaultVideo(loginId, info.videoID);
                break;
            }
        }

        QualerexVideoMeeting.getInstance().openMic(loginId);
        QualerexVideoMeeting.getInstance().openVideo(loginId);

        refreshVideoCfg();
        // Starts with speaker output; HeadsetReceiver later switches the route when a headset is
        // plugged in or removed.
        QualerexVideoMeeting.getInstance().setSpeakerOut(true);
        PbLog.d(LOG_TAG, "setSpeakerOut:" + QualerexVideoMeeting.getInstance().getSpeakerOut());
    }

    /**
     * 根据ID刷新视频框对应的视频
     */
    private void refreshWatchedVideos() {
        // Builds ids for the default camera of self and of the peer and keeps only those reported
        // as watchable; a view whose stream is not watchable gets null, so renderVideoFrame skips
        // it, and the list of zero to two ids replaces the watched set.
        ArrayList<UsrVideoId> canWatchVideos = QualerexVideoMeeting.getInstance().getWatchableVideos();
        String myUserId = QualerexVideoMeeting.getInstance().getMyUserID();

        UsrVideoId mVideoId = new UsrVideoId();
        mVideoId.userId = myUserId;
        mVideoId.videoID = QualerexVideoMeeting.getInstance().getDefaultVideo(myUserId);

        String peerUserId = PbVideoSDKHelper.getInstance().getPeerUserId();
        UsrVideoId pVideoId = new UsrVideoId();
        pVideoId.userId = peerUserId;
        pVideoId.videoID = QualerexVideoMeeting.getInstance().getDefaultVideo(peerUserId);

        ArrayList<UsrVideoId> watchList = new ArrayList<>();

        if (canWatchVideos.contains(mVideoId)) {
            selfVideoView.setUsrVideoId(mVideoId);
            watchList.add(mVideoId);
        } else {
            selfVideoView.setUsrVideoId(null);
        }

        if (canWatchVideos.contains(pVideoId)) {
            watchList.add(pVideoId);
            peerVideoView.setUsrVideoId(pVideoId);
        } else {
            peerVideoView.setUsrVideoId(null);
        }

        QualerexVideoMeeting.getInstance().watchVideos(watchList);
    }

    private void refreshCameraButton() {
        String userId = QualerexVideoMeeting.getInstance().getMyUserID();
        VSTATUS vstatus = QualerexVideoMeeting.getInstance().getVideoStatus(userId);

        // The opening state counts as open, so the button already offers to close a camera that is
        // still starting.
        if (vstatus == VSTATUS.VOPEN || vstatus == VSTATUS.VOPENING) {
            cameraButton.setText(R.string.close_camera);
        } else {
            cameraButton.setText(R.string.open_camera);
        }

        refreshCameraIndicator();
    }

    private void refreshMicButton() {
        String userId = QualerexVideoMeeting.getInstance().getMyUserID();
        ASTATUS astatus = QualerexVideoMeeting.getInstance().getAudioStatus(userId);

        if (astatus == ASTATUS.AOPEN || astatus == ASTATUS.AOPENING) {
            micButton.setText(R.string.close_mic);
        } else {
            micButton.setText(R.string.open_mic);
        }

        // The level bar is visible only while the mic is open or opening.
        boolean isOpen = (astatus == ASTATUS.AOPEN || astatus == ASTATUS.AOPENING);
        micProgressBar.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }

    private void refreshCameraIndicator() {
        String userId = QualerexVideoMeeting.getInstance().getMyUserID();
        ArrayList<UsrVideoInfo> infos = QualerexVideoMeeting.getInstance().getAllVideoInfo(userId);
        VSTATUS vstatus = QualerexVideoMeeting.getInstance().getVideoStatus(userId);

        // While the camera is still opening, the switch button and indicator show only when more
        // than one camera exists; once open they show whatever the count, e.g. opening with a
        // single camera hides both.
        boolean isVideoOpen = (vstatus == VSTATUS.VOPEN || (vstatus == VSTATUS.VOPENING && infos.size() > 1));

        switchCameraButton.setVisibility(isVideoOpen ? View.VISIBLE : View.GONE);
        tvCameraIndicator.setVisibility(isVideoOpen ? View.VISIBLE : View.GONE);

    }

    private void refreshPrompt() {
        // Replaces any pending tick with one a second ahead, so the prompt updates once per second
        // for the activity's life however often this is called.
        mMainHandler.removeMessages(MSG_REFRESH_PROMPT);
        mMainHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROMPT, 1000);

        String promptString = getString(R.string.meeting_prompt1, PbVideoSDKHelper.getInstance().getPeerUserId());

        long enterTime = PbVideoSDKHelper.getInstance().getEnterTime();
        // Call time is appended only once an enter time is set and lies in the past, e.g. an entry
        // 125000 ms ago gives callTime 125 for getTimeStr.
        if (enterTime > 0 && enterTime < System.currentTimeMillis()) {
            int callTime = (int) (System.currentTimeMillis() - enterTime) / 1000;
            promptString += getString(R.string.meeting_prompt2, PbTools.getTimeStr(callTime));
        }

        tvPrompt.setText(promptString);
    }

    /**
     * 渲染视频帧
     *
     * @param videoId 视频标识
     */
    private void renderVideoFrame(final UsrVideoId videoId) {
        // Called from mainCallback and videoCallback alike; the work always runs on videoThread.
        // Any user id other than the local one goes to the peer view, and the frame is dropped
        // when its id differs from the view's current id or the image is null or empty.
        videoHandler.post(() -> {

            PbYUVVideoView videoView;
            String myUserId = QualerexVideoMeeting.getInstance().getMyUserID();
            if (myUserId.equals(videoId.userId))//  自己视频
            {
                videoView = selfVideoView;
            } else {
                videoView = peerVideoView;
            }
            if (!videoId.equals(videoView.getUsrVideoId())) {
                return;
            }

            RawFrame yuv = QualerexVideoMeeting.getInstance().getVideoImg(videoId);
            boolean validImage = (yuv != null && yuv.dat != null && yuv.dat.length > 0);
            if (!validImage) {
                return;
            }

            videoView.getYUVRender().update(yuv.dat, yuv.frameWidth, yuv.frameHeight);
        });
    }

    // Handles code 100 on videoThread when such a message reaches videoHandler, returning true to
    // mark it handled; any other code returns false.
    private Handler.Callback videoCallback = (message) -> {
        switch (message.what) {
            case 100:
                renderVideoFrame((UsrVideoId) message.obj);
                return true;
        }

        return false;
    };

    @Override
    public void onClick(View v) {
        // The enter and end calls bracket every branch, so a new branch that returns early would
        // skip onClickEventEnd.
        MethodInfo.onClickEventEnter(v, PbVideoActivity.class);
        String userId = QualerexVideoMeeting.getInstance().getMyUserID();
        int viewId = v.getId();
        if (viewId == R.id.btn_closecamera) {
            // This button ends the whole call: it hangs up when a call id exists and exits in
            // either case.
            String callId = PbVideoSDKHelper.getInstance().getCallId();
            if (!TextUtils.isEmpty(callId)) {
                Toast.makeText(this, "您已退出视频", Toast.LENGTH_SHORT).show();
                QualerexVideoMgr.getInstance().hangupCall(callId, LOG_TAG);
            }

            exitCall();
        } else if (viewId == R.id.btn_mic)  //MIC
        {
            // The opening state counts as open here too, so a press while opening closes the mic.
            ASTATUS aStatus = QualerexVideoMeeting.getInstance().getAudioStatus(userId);
            if (aStatus == ASTATUS.AOPEN || aStatus == ASTATUS.AOPENING)
                QualerexVideoMeeting.getInstance().closeMic(userId);
            else
                QualerexVideoMeeting.getInstance().openMic(userId);
        } else if (viewId == R.id.btn_camera)//   摄像头
        {
            VSTATUS vStatus = QualerexVideoMeeting.getInstance().getVideoStatus(userId);
            if (vStatus == VSTATUS.VOPEN || vStatus == VSTATUS.VOPENING)
                QualerexVideoMeeting.getInstance().closeVideo(userId);
            else
                QualerexVideoMeeting.getInstance().openVideo(userId);
        } else if (viewId == R.id.btn_switchcamera)// 切换相机
        {
            // Picks the last camera listed after the current default, or the first camera when the
            // default is last or absent, e.g. default 2 in ids [1,2,3] gives 3 and default 3 gives
            // 1; with a single camera nothing changes.
            boolean swapCam = false;
            short currentDefaultVideoId = QualerexVideoMeeting.getInstance().getDefaultVideo(userId);
            ArrayList<UsrVideoInfo> infos = QualerexVideoMeeting.getInstance().getAllVideoInfo(userId);
            if (infos.size() > 1) {
                UsrVideoInfo first = infos.get(0);
                for (UsrVideoInfo info : infos) {
                    if (swapCam) {
                        first = info;
                        continue;
                    }

                    if (info.videoID == currentDefaultVideoId)
                        swapCam = true;
                }

                QualerexVideoMeeting.getInstance().setDefaultVideo(first.userId, first.videoID);
            }
        } else if (viewId == R.id.btn_videomode)   /* 视频质量*/
        {
            showVideoCfgDialog((Button) v, modeNames);
        } else if (viewId == R.id.btn_videosize)   /* 视频尺寸*/
        {
            showVideoCfgDialog((Button) v, videoSizeNames);
        }

        MethodInfo.onClickEventEnd();
    }


    private void showHangupDialog() {
        // Both buttons exit, so the dialog only holds the screen open until the user acknowledges
        // it.
        PbUITool.showMessageDialog(this, getString(R.string.call_hanguped), new PbUITool.ConfirmDialogCallback() {
            @Override
            public void onOk() {
                exitCall();
            }

            @Override
            public void onCancel() {
                exitCall();
            }
        });
    }

    // Null while unregistered; the register and unregister methods check it, so repeated calls
    // from handleEnterResult and onConfigurationChanged leave at most one receiver registered.
    private BroadcastReceiver headsetReceiver = null;

    private void registerHeadsetReceiver() {
        if (headsetReceiver != null) {
            return;
        }
        headsetReceiver = new HeadsetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, filter);
    }

    private void unregisterHeadsetReceiver() {
        if (headsetReceiver == null) {
            return;
        }
        unregisterReceiver(headsetReceiver);
        headsetReceiver = null;
    }

    // Static, so it keeps no reference to the activity and acts only through the meeting
    // singleton; a state extra of 1, meaning plugged, turns speaker output off, any other value
    // turns it on, and broadcasts without the extra change nothing.
    private static class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PbLog.d(LOG_TAG, "HeadsetReceiver : " + intent.getAction());

            if (intent.hasExtra("state")) {
                int state = intent.getIntExtra("state", 0);
                PbLog.d(LOG_TAG, "HeadsetReceiver state:" + state);
                QualerexVideoMeeting.getInstance().setSpeakerOut(state == 1 ? false : true);
                PbLog.d(LOG_TAG, "setSpeakerOut:" + QualerexVideoMeeting.getInstance().getSpeakerOut());
            }
        }
    }

    // 0 means the app was last seen in the foreground or has not yet been seen in the background.
    private long backgroundStartTime = 0;

    private void checkBackground() {
        // Reschedules itself first, so the poll continues even when this run returns early.
        mMainHandler.removeMessages(MSG_CHECK_BACKGROUND);
        mMainHandler.sendEmptyMessageDelayed(MSG_CHECK_BACKGROUND, 10000);

        Context ctx = PbMobileApplication.getInstance().getApplicationContext();
        boolean forground = AndroidTool.isAppForground(ctx, ctx.getPackageName());
        PbLog.d(LOG_TAG, "checkBackground forground:" + forground);

        if (forground) {
            backgroundStartTime = 0;
            return;
        }

        // The first background poll only records a start time; a later one ends the call once more
        // than 180000 ms have passed, so with exact ten-second polls the exit happens at the 190 s
        // poll, since 180 s is not strictly greater.
        if (backgroundStartTime == 0) {
            backgroundStartTime = System.currentTimeMillis();
            return;
        }

        long time = System.currentTimeMillis() - backgroundStartTime;
        if (time > 3 * 60 * 1000) {
            PbLog.d(LOG_TAG, "checkBackground exitVideoCall");
            backgroundStartTime = 0;
            // The poll is cancelled so it does not run again while the activity finishes.
            mMainHandler.removeMessages(MSG_CHECK_BACKGROUND);
            exitCall();
        }
    }

    // Callers that want a result reported set functionNo before calling this, because onDestroy
    // sends it after finish.
    private void exitCall() {
        finish();
        QualerexVideoMeeting.getInstance().exitMeeting();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        event.getAction();

        return true;
    }

    private void showOptionsTemporarily() {
        mMainHandler.removeMessages(MSG_HIDE_OPTIONS);
        optionsView.setVisibility(View.VISIBLE);
        mMainHandler.sendEmptyMessageDelayed(MSG_HIDE_OPTIONS, 3000);
    }

    private void hideOptions() {
        // Also cancels any pending hide message, so a direct call and a delayed one do not both
        // run.
        mMainHandler.removeMessages(MSG_HIDE_OPTIONS);
        optionsView.setVisibility(View.GONE);
    }

    // Shared by the mode and size buttons: the button's Integer tag marks the checked item, and
    // choosing a different item stores the new index and label on the button and reapplies the
    // whole video config, while choosing the same item only closes the dialog.
    public void showVideoCfgDialog(final Button button, final String[] names) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        int index = (Integer) button.getTag();
        builder.setSingleChoiceItems(names, index, (dialog, which) -> {
            if ((Integer) button.getTag() != which) {
                button.setTag(which);
                button.setText(names[which]);

                refreshVideoCfg();
            }

            dialog.dismiss();
        });
        builder.create().show();
    }

}
