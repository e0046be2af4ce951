// Stands in for the video SDK's SDKUIHelper (com.qualerex.cloudroomvideosdk).
package com.qualerex.cloudroomvideosdk;

import android.view.View;

import com.qualerex.cloudroomvideosdk.model.UsrVideoId;

import java.util.ArrayList;

/**
 * Keeps the video views on screen and has the meeting watch the videos they show.
 */
public class SDKUIHelper {

    private static SDKUIHelper instance;

    private final ArrayList<VideoUIView> videoViews = new ArrayList<>();

    private SDKUIHelper() {
    }

    public static synchronized SDKUIHelper getInstance() {
        if (instance == null) {
            instance = new SDKUIHelper();
        }
        return instance;
    }

    public void addVideoUIView(VideoUIView view) {
        if (!videoViews.contains(view)) {
            videoViews.add(view);
        }
        updateWatchVideos();
    }

    public void removeVideoUIView(VideoUIView view) {
        videoViews.remove(view);
        updateWatchVideos();
    }

    /**
     * Has the meeting watch the video, at its quality, of each visible view that shows one.
     */
    public void updateWatchVideos() {
        ArrayList<UsrVideoId> watched = new ArrayList<>();
        for (VideoUIView view : videoViews) {
            UsrVideoId shown = view.getUsrVideoId();
            if (shown == null || view.getVisibility() != View.VISIBLE) {
                continue;
            }
            UsrVideoId id = new UsrVideoId();
            id.userId = shown.userId;
            id.videoID = view.getCamID();
            if (!watched.contains(id)) {
                watched.add(id);
            }
        }
        QualerexVideoMeeting.getInstance().watchVideos(watched);
    }
}
