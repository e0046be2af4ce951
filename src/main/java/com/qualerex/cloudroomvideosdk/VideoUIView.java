/*
 * Shows one user's video in a GL texture view, keyed by a chosen video id and quality level. While
 * attached, the view is registered with SDKUIHelper. A change of video, quality or visibility
 * clears the image and calls updateWatchVideos on the helper. makeBatVideoID folds the video id
 * and quality into one camera id. notifyVideoData compares incoming notifications with that id
 * and, on a match, posts a runnable to the main handler that fetches the raw frame and passes it
 * to update.
 */
package com.qualerex.cloudroomvideosdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qualerex.cloudroomvideosdk.model.RawFrame;
import com.qualerex.cloudroomvideosdk.model.ScreenShareImg;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;

/**
 * 视频播放控件。注意：此控件只能用于显示CRVideoSDK SDK获得的图像，并不精通CRVideoSDK SDK所有功能。\n
 * 既是说，VideoUIView 需要和CloudroomVideoMeeting等CRVideoSDK SDK配合使用，才能搞定视频播放。
 *
 */
public class VideoUIView extends CRGLTextureView {

    /**
     * 理论上不应该对外的私有类名。打印log用。
     */
    private static final String CLASS_NAME = "VideoUIView";
    /**
     * 另一个理论上不应该对外的私有类标识。打印log用。
     */
    private String TAG = CLASS_NAME;

    /**
     * 当前播放哪个视频。
     */
    private UsrVideoId mUsrVideoId = null;
    /**
     * 当前播放的视频质量
     */
    private int mQualityLevel = 1;
    /**
     * Combined camera id built by makeBatVideoID from the video id and quality; -1 when no video
     * is set. notifyVideoData compares incoming video ids against it.
     */
    private short mBatVideoID = -1;
    /**
     * One reused runnable, so removing and reposting it leaves at most one pending frame fetch.
     */
    private VideoDataRunnable mVideoDataRunnable = new VideoDataRunnable();

    /**
     * Construction
     * @param context 上下文
     */
    public VideoUIView(Context context) {
        super(context);
        // Sets the GL program type to YUV for the frames passed to update.
        super.init(CRGLProgram.PROGRAM_TYPE.YUV);
    }

    /**
     * Construction
     * @param context 上下文
     * @param attrs 属性
     */
    public VideoUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.init(CRGLProgram.PROGRAM_TYPE.YUV);
    }

    /**
     * controls have been attached to your window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Undone in onDetachedFromWindow, so the helper holds the view only while it is attached.
        SDKUIHelper.getInstance().addVideoUIView(this);
    }

    /**
     * Called when your controls have been detached from the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SDKUIHelper.getInstance().removeVideoUIView(this);
    }

    /**
     * Set the visibility state of this view.
     * @param visibility One of VISIBLE, INVISIBLE, or GONE.
     */
    @Override
    public void setVisibility(int visibility) {

        // An unchanged visibility returns early, so the image is not cleared and the watch list is
        // not refreshed.
        if (getVisibility() == visibility)
            return;

        clear();
        // Runs before super.setVisibility, so during this call getVisibility still returns the old
        // value.
        SDKUIHelper.getInstance().updateWatchVideos();

        super.setVisibility(visibility);
    }

    /**
     * Get the current video.
     * @return 播放用UsrVideoId
     */
    public UsrVideoId getUsrVideoId() {
        return mUsrVideoId;
    }

    /**
     * Get the current video quality level.
     * @return 播放的视频质量
     */
    public int getQualityLevel() {
        return mQualityLevel;
    }

    short getCamID(){
        return mBatVideoID;
    }

    /**
     * Set the current video.
     * @param usrVideoId UsrVideoId
     * @param qualityLevel 播放的视频质量
     */
    public void setUsrVideoId(UsrVideoId usrVideoId, int qualityLevel) {

        // Nothing happens when both quality and video are unchanged; a null video matches a null
        // video.
        if ((mQualityLevel == qualityLevel) &&
                ((mUsrVideoId == null && usrVideoId == null) ||
                (mUsrVideoId != null && mUsrVideoId.equals(usrVideoId))))
            return;

        // The image is kept when only the quality changes on the same video.
        if (usrVideoId == null || usrVideoId.equals(mUsrVideoId) == false)
            clear();

        mUsrVideoId = usrVideoId;

        // The local user's own video is always held at level 1, whatever level is requested.
        mQualityLevel =
            (mUsrVideoId != null) && (mUsrVideoId.userId.equals(QualerexVideoMeeting.getInstance().getMyUserID())) ?
                1 :
                qualityLevel;

        // Must follow the mQualityLevel assignment, because makeBatVideoID reads the quality
        // through getQualityLevel.
        mBatVideoID = makeBatVideoID();

        if (usrVideoId == null) {
            clear();
            TAG = CLASS_NAME;
        }
        else {
            TAG = CLASS_NAME + ':' + usrVideoId.toString();
        }

        SDKUIHelper.getInstance().updateWatchVideos();

    }

    /**
     * Quality 2 or 3 shifts the id by 100 per level above 1. Video 2 at level 3 gives 2 + 200 =
     * 202; no video (-1) at level 2 gives -1 - 100 = -101; level 1 or any level outside 2..3
     * leaves the id unchanged.
     */
    private short makeBatVideoID()
    {
        short camId = -1;

        if (mUsrVideoId != null)
            camId = mUsrVideoId.videoID;

        //如不是低质量，替换camId
        int qualityLevel = getQualityLevel();
        if (qualityLevel > 1 && qualityLevel <= 3)
        {
            if (camId >= 0)
                camId += 100 * (qualityLevel - 1);
            else
                camId = (short)(-1 - 100 * (qualityLevel - 1));
        }

        return camId;
    }

    /**
     * Set the current video.
     * @param usrVideoId UsrVideoId
     */
    public void setUsrVideoId(UsrVideoId usrVideoId) {
        // Keeps the current quality level.
        setUsrVideoId(usrVideoId, mQualityLevel);
    }

    /**
     * Set the current video quality level.
     * @param qualityLevel 播放的视频质量
     */
    public void setQualityLevel(int qualityLevel) {
        // Keeps the current video.
        setUsrVideoId(mUsrVideoId, qualityLevel);
    }

    @Override
    protected ScreenShareImg getDrawingImg() {
        // Returns null when no video is set or when getVideoRGBImg reports failure.
        if (mUsrVideoId == null) {
            return null;
        }

        ScreenShareImg img = new ScreenShareImg();
        if (!QualerexVideoMeeting.getInstance().getVideoRGBImg(mUsrVideoId, img)) {
            return null;
        }

        return img;
    }

    /**
     * Runs on the thread of mMainHandler and reads whatever video id notifyVideoData stored last.
     */
    class VideoDataRunnable implements Runnable{
        public UsrVideoId usrVideoId = null;
        @Override
        public void run() {

            if (usrVideoId == null)
                return;

            // A frame is neither fetched nor drawn while the view is hidden.
            if (getVisibility() != View.VISIBLE)
                return;

            RawFrame frame = QualerexVideoMeeting.getInstance().getVideoImg(usrVideoId);
            // A null frame or empty pixel data is dropped, and the last image stays on screen.
            boolean valid = ((frame != null) && (frame.dat !=null) && (frame.dat.length>0));
            if (valid == false)
                return;

            update(frame.dat, frame.frameWidth, frame.frameHeight, frame.frmTime);
        }
    };

    /**
     * The incoming videoID must equal the combined id, not the plain camera id: for camera 2
     * watched at level 3, only notifications carrying 202 match.
     */
    void notifyVideoData(UsrVideoId usrVideoId, long imageTs) {

        if ((mUsrVideoId == null) || (usrVideoId == null))
            return;

        boolean isSucess = usrVideoId !=null && usrVideoId.userId.equals(mUsrVideoId.userId) && usrVideoId .videoID== mBatVideoID;
        if (isSucess) {
            mVideoDataRunnable.usrVideoId = usrVideoId;
            // Removing the pending copy before posting merges bursts of notifications into one
            // fetch.
            mMainHandler.removeCallbacks(mVideoDataRunnable);
            mMainHandler.post(mVideoDataRunnable);
        }
    }

}
