/*
 * Runs the user-track module: once started, it listens for activity, fragment and method-data
 * notifications and adds each non-null event to the single shared UserTrackStore. start and stop
 * are synchronized and bracket the store's lifetime. start starts the store before registering the
 * listeners, and stop unregisters them before clearing the store. The static methods read from or
 * configure that same store, so they see data from whichever UserTracker instance started it.
 */
package com.welvilio.usertrack;

import com.welvilio.activity.ActivityEvent;
import com.welvilio.activity.ActivityListener;
import com.welvilio.activity.ActivityNotifier;
import com.welvilio.agent.android.business.entity.UserTrackBean;
import com.welvilio.config.AgentConfig;
import com.welvilio.fragment.FragmentEvent;
import com.welvilio.fragment.FragmentListener;
import com.welvilio.fragment.FragmentNotifier;
import com.welvilio.lifecycle.ListenerRegistry;
import com.welvilio.lifecycle.Sender;
import com.welvilio.methoddata.MethodData;
import com.welvilio.methoddata.TrackListener;
import com.welvilio.methoddata.UserTrackNotifier;
import com.welvilio.module.BaseModule;

import java.util.List;

public final class UserTracker extends BaseModule implements TrackListener, ActivityListener, FragmentListener, Sender {
    /**
     * Set and cleared only inside the synchronized start and stop; it makes a second start a no-op
     * that returns false.
     */
    private volatile boolean started;

    public UserTracker(AgentConfig agentConfig) {
        super(agentConfig);
    }

    @Override
    public final synchronized boolean start() {
        logState("UserTrack", State.STARTING);
        if (!this.started) {
            this.started = true;
            // The store is started before any listener is registered, so the first notification
            // already finds it running.
            UserTrackStore.Holder.INSTANCE.start();
            ActivityNotifier.getInstance().register(this);
            FragmentNotifier.getInstance().register(this);
            UserTrackNotifier.getInstance().register(this);
            ListenerRegistry.register(this);
            logState("UserTrack", State.STARTED);
            return true;
        }
        logState("UserTrack", State.ALREADY_STARTED);
        return false;
    }

    @Override
    public final synchronized boolean stop() {
        logState("UserTrack", State.STOPPING);
        // Unlike start, stop runs every step whether or not the module was started, and always
        // returns true.
        this.started = false;
        UserTrackStore.Holder.INSTANCE.stop();
        ActivityNotifier.getInstance().unregister(this);
        FragmentNotifier.getInstance().unregister(this);
        UserTrackNotifier.getInstance().unregister(this);
        ListenerRegistry.unregister(this);
        // Clearing comes after the listeners are removed, so later notifications no longer add to
        // the cleared store.
        UserTrackStore.Holder.INSTANCE.clear();
        logState("UserTrack", State.STOPPED);
        return true;
    }

    /**
     * Null-checked add to the shared store, the same as the onMethodData callback does.
     */
    private static void record(MethodData methodData) {
        if (methodData != null) {
            UserTrackStore.Holder.INSTANCE.add(methodData);
        }
    }

    private static void record(FragmentEvent fragmentEvent) {
        if (fragmentEvent != null) {
            UserTrackStore.Holder.INSTANCE.add(fragmentEvent);
        }
    }

    private static void record(ActivityEvent activityEvent) {
        if (activityEvent != null) {
            UserTrackStore.Holder.INSTANCE.add(activityEvent);
        }
    }

    /**
     * Reads straight from the shared store, so the result reflects whatever has been recorded
     * there and not yet cleared, whichever tracker instance recorded it.
     */
    public static UserTrackBean[] getUserTrackBeans() {
        return UserTrackStore.Holder.INSTANCE.getUserTrackBeans();
    }

    public static List<UserTrackBean> getUserTrackList() {
        return UserTrackStore.Holder.INSTANCE.getUserTrackList();
    }

    public static UserTrackBean[] getUserTrackArray() {
        return UserTrackStore.Holder.INSTANCE.getUserTrackArray();
    }

    /**
     * Passes the value to the store with no check here; its meaning and valid range are decided by
     * the store.
     */
    public static void setTrackLimit(int value) {
        UserTrackStore.Holder.INSTANCE.setTrackLimit(value);
    }

    public static void setTrackThreshold(int value) {
        UserTrackStore.Holder.INSTANCE.setTrackThreshold(value);
    }

    private static void clearUserTracks() {
        UserTrackStore.Holder.INSTANCE.clear();
    }

    /**
     * Called by ActivityNotifier once start has registered this listener; null events are ignored.
     */
    @Override
    public final void onActivityEvent(ActivityEvent activityEvent) {
        if (activityEvent != null && activityEvent != null) {
            UserTrackStore.Holder.INSTANCE.add(activityEvent);
        }
    }

    @Override
    public final void onFragmentEvent(FragmentEvent fragmentEvent) {
        if (fragmentEvent != null && fragmentEvent != null) {
            UserTrackStore.Holder.INSTANCE.add(fragmentEvent);
        }
    }

    @Override
    public final void onMethodData(MethodData methodData) {
        if (methodData != null && methodData != null) {
            UserTrackStore.Holder.INSTANCE.add(methodData);
        }
    }

    /**
     * The Sender callbacks take no action in this module.
     */
    @Override
    public final void onAppStart() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
    }
}
