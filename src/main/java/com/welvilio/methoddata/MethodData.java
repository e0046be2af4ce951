/*
 * Parcelable record that extends PageRecord with a URL, fragment hash, view id, tag info and extra
 * text. writeToParcel and the Parcel constructor handle the same fourteen values in the same
 * order, because parcel data carries no field names. CREATOR rebuilds instances on the receiving
 * side.
 */
package com.welvilio.methoddata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvilio.model.PageRecord;

public final class MethodData extends PageRecord implements Parcelable {

    private String url;
    private int fragmentHashCode;
    private String viewId;
    private String tagInfo;
    private String extraMessage;

    public MethodData() {

    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    private int getFragmentHashCode() {
        return fragmentHashCode;
    }

    public final void setFragmentHashCode(int fragmentHashCode) {
        this.fragmentHashCode = fragmentHashCode;
    }

    public final String getViewId() {
        return viewId;
    }

    public final void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public final String getTagInfo() {
        return tagInfo;
    }

    public final void setTagInfo(String tagInfo) {
        this.tagInfo = tagInfo;
    }

    public final String getExtraMessage() {
        return extraMessage;
    }

    public final void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    /**
     * Sets count and status to -1, startTime and fragmentHashCode to 0, activityName, tag and url
     * to null, and the three text fields to empty strings; fragmentName, endTime, path and level
     * keep their values.
     */
    private void reset() {
        activityName = null;
        tag = null;
        count = -1;
        url = null;
        status = -1;
        startTime = 0;
        viewId = "";
        tagInfo = "";
        extraMessage = "";
        fragmentHashCode = 0;
    }

    /**
     * A value of 0 means the parcel holds no file descriptors.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format: first the inherited activityName, tag, count, status and
     * startTime, then this class's fields, then fragmentName, endTime, path and level. A new field
     * must take the same position in both methods; swapping count and status here alone would
     * silently give each value to the other field.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityName);
        dest.writeString(tag);
        dest.writeInt(count);
        dest.writeInt(status);
        dest.writeLong(startTime);
        dest.writeString(viewId);
        dest.writeString(tagInfo);
        dest.writeString(extraMessage);
        dest.writeInt(fragmentHashCode);
        dest.writeString(url);
        dest.writeString(fragmentName);
        dest.writeLong(endTime);
        dest.writeString(path);
        dest.writeInt(level);
    }

    /**
     * Reads in exactly the order writeToParcel writes; null strings round-trip because writeString
     * and readString carry null.
     */
    protected MethodData(Parcel in) {
        activityName = in.readString();
        tag = in.readString();
        count = in.readInt();
        status = in.readInt();
        startTime = in.readLong();
        viewId = in.readString();
        tagInfo = in.readString();
        extraMessage = in.readString();
        fragmentHashCode = in.readInt();
        url = in.readString();
        fragmentName = in.readString();
        endTime = in.readLong();
        path = in.readString();
        level = in.readInt();
    }

    /**
     * Static factory that the Parcelable framework looks up to rebuild instances; newArray returns
     * an array of nulls.
     */
    public static final Parcelable.Creator<MethodData> CREATOR = new Parcelable.Creator<MethodData>() {
        @Override
        public MethodData createFromParcel(Parcel in) {
            return new MethodData(in);
        }

        @Override
        public MethodData[] newArray(int size) {
            return new MethodData[size];
        }
    };


    /**
     * Prints the inherited fields under other labels: tag as methodName, count as methodType,
     * status as methodStatus, startTime as methodTime, endTime as threadId, path as threadName and
     * level as isMain.
     */
    @Override
    public final String toString() {
        return "MethodData{" +
                "url='" + url + '\'' +
                ", fragmentHashCode=" + fragmentHashCode +
                ", viewId='" + viewId + '\'' +
                ", tagInfo='" + tagInfo + '\'' +
                ", extraMessage='" + extraMessage + '\'' +
                ", activityName='" + activityName + '\'' +
                ", fragmentName='" + fragmentName + '\'' +
                ", methodName='" + tag + '\'' +
                ", methodType=" + count +
                ", methodStatus=" + status +
                ", methodTime=" + startTime +
                ", threadId=" + endTime +
                ", threadName='" + path + '\'' +
                ", isMain=" + level +
                '}';
    }
}
