// Stand-in for the monitoring agent's page-event record (outside SDK that no registry serves).
package com.welvilio.event;

import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;

import com.welvilio.model.PageRecord;

/**
 * One enter (type 0) or exit (type 1) of a lifecycle method: tag holds the method name, status the
 * type, startTime the uptime in ms, endTime the thread id, path the thread name and level 0 for the
 * main thread.
 */
public abstract class BaseEvent extends PageRecord {
    public static final int TYPE_ENTER = 0;
    public static final int TYPE_EXIT = 1;

    protected BaseEvent(String activityName, String methodName, int type) {
        if (activityName != null) {
            this.activityName = activityName;
        }
        this.tag = methodName;
        this.status = type;
        this.startTime = SystemClock.uptimeMillis();
        Thread thread = Thread.currentThread();
        this.endTime = thread.getId();
        this.path = thread.getName();
        this.level = Looper.getMainLooper() == Looper.myLooper() ? 0 : 1;
    }

    public final String getMethodName() {
        return tag;
    }

    public final int getType() {
        return status;
    }

    public final long getTime() {
        return startTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityName);
        dest.writeString(fragmentName);
        dest.writeString(tag);
        dest.writeInt(count);
        dest.writeInt(status);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(path);
        dest.writeInt(level);
    }
}
