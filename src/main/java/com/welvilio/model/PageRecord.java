/*
 * Abstract Parcelable base for page state: activity and fragment names, a tag, count, status,
 * start and end times, a path and a level. Each field has a final getter and setter that store
 * values without checks. Concrete subclasses must supply the Parcelable methods, which this class
 * does not implement.
 */
package com.welvilio.model;

import android.os.Parcelable;

public abstract class PageRecord implements Parcelable {

    /**
     * Every new instance takes these names through the field initializers below, until a setter
     * replaces them, even with null.
     */
    private static String DEFAULT_ACTIVITY_NAME = "Launcher";
    private static String DEFAULT_FRAGMENT_NAME = "LauncherFragment";

    /**
     * The source codes run from 0 to 5 and are private, so only this class can read them.
     */
    private static int SOURCE_NONE = 0;
    private static int SOURCE_CLICK = 1;
    private static int SOURCE_SCROLL = 2;
    private static int SOURCE_SWIPE = 3;
    private static int SOURCE_KEY = 4;
    private static int SOURCE_BACK = 5;

    private static int LEVEL_NONE = 0;
    private static int LEVEL_LOW = 1;

    private static int MODE_NONE = 0;
    private static int MODE_DEFAULT = 1;


    protected String activityName = DEFAULT_ACTIVITY_NAME;

    protected String fragmentName = DEFAULT_FRAGMENT_NAME;

    protected String tag;

    /**
     * These fields are protected, so subclasses can read and write them directly without going
     * through the setters.
     */
    protected int count;
    protected int status;
    /**
     * Start and end times are kept exactly as given, and nothing checks that the end time follows
     * the start time.
     */
    protected long startTime;
    protected long endTime;
    protected String path;
    protected int level;

    public final String getActivityName() {
        return activityName;
    }

    public final void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public final String getFragmentName() {
        return fragmentName;
    }

    public final void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    public final String getTag() {
        return tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }
}
