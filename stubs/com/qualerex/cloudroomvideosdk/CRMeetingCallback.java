// Stands in for the video SDK's CRMeetingCallback (com.qualerex.cloudroomvideosdk).
package com.qualerex.cloudroomvideosdk;

import android.graphics.Rect;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.ScreenMarkData;
import com.qualerex.cloudroomvideosdk.model.Size;

import java.util.ArrayList;

/**
 * A listener to a meeting, registered with QualerexVideoMeeting.registerCallback; it hears of
 * the meeting's results it overrides and ignores the rest.
 */
public abstract class CRMeetingCallback {

    public void enterMeetingRslt(CRVIDEOSDK_ERR_DEF err) {
    }

    public void notifyScreenShareStarted() {
    }

    public void notifyScreenShareStopped() {
    }

    public void notifyScreenShareData(String sharingUserID, Rect rect, Size screenResolution) {
    }

    public void notifyScreenMarkStarted() {
    }

    public void notifyScreenMarkStopped() {
    }

    public void enableOtherMark(boolean markState) {
    }

    public void sendMarkData(ScreenMarkData markData) {
    }

    public void sendAllMarkData(ArrayList<ScreenMarkData> allMarkData) {
    }

    public void clearAllMarks() {
    }
}
