// Stands in for the video SDK's UsrVideoId (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * One camera of one user; equal when user and camera are.
 */
public class UsrVideoId {

    public String userId;
    public short videoID;

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UsrVideoId)) {
            return false;
        }
        UsrVideoId that = (UsrVideoId) other;
        return videoID == that.videoID && (userId == null ? that.userId == null : userId.equals(that.userId));
    }

    @Override
    public int hashCode() {
        return (userId == null ? 0 : userId.hashCode()) * 31 + videoID;
    }

    @Override
    public String toString() {
        return userId + "." + videoID;
    }
}
