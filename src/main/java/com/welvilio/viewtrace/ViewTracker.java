/*
 * Runs the view-tracking module: it listens for activity and fragment notifications, filters out
 * repeated events, and forwards the rest to the ViewTraceManager singleton. The constructor calls
 * ViewTraceManager.init so the trackers exist before start. start launches the worker before
 * registering listeners, while stop shuts the worker down first and clears the trackers last.
 * Activity events are filtered with lastActivityKey and repeatCount, and fragment events with
 * lastFragmentKey, so these fields carry state from one callback to the next. The static getters
 * and the pause and resume callbacks pass straight through to the shared manager.
 */
package com.welvilio.viewtrace;

import com.welvilio.activity.ActivityEvent;
import com.welvilio.activity.ActivityListener;
import com.welvilio.activity.ActivityNotifier;
import com.welvilio.agent.android.business.entity.ActivityResultBean;
import com.welvilio.config.AgentConfig;
import com.welvilio.fragment.FragmentEvent;
import com.welvilio.fragment.FragmentListener;
import com.welvilio.fragment.FragmentNotifier;
import com.welvilio.lifecycle.ListenerRegistry;
import com.welvilio.lifecycle.Sender;
import com.welvilio.module.BaseModule;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ViewTracker extends BaseModule implements ActivityListener, FragmentListener, Sender {
    /**
     * Read and written inside the synchronized start and stop; a second start returns false
     * without restarting the worker.
     */
    private boolean started;
    /**
     * Holds the last activity's method name plus type, while lastFragmentKey holds the last
     * fragment's method name plus hash; the initial empty string matches no real key.
     */
    private volatile String lastActivityKey;
    private volatile String lastFragmentKey;
    /**
     * Counts type 0 activity events skipped as repeats; each one cancels one later type 1 event.
     */
    private volatile AtomicInteger repeatCount;

    public ViewTracker(AgentConfig agentConfig) {
        super(agentConfig);
        this.lastActivityKey = "";
        this.lastFragmentKey = "";
        this.repeatCount = new AtomicInteger(0);
        // Creates the trackers only once, so a later ViewTracker with another config reuses the
        // existing trackers.
        ViewTraceManager.init(agentConfig);
    }

    @Override
    public final synchronized boolean start() {
        logState("View", State.STARTING);
        if (!this.started) {
            this.started = true;
            // The worker starts before the listeners register, so early events are not dropped by
            // sendData.
            ViewTraceManager.SingletonHolder.INSTANCE.startWorker();
            ActivityNotifier.getInstance().register(this);
            FragmentNotifier.getInstance().register(this);
            ListenerRegistry.register(this);
            logState("View", State.STARTED);
            return true;
        }
        logState("View", State.ALREADY_STARTED);
        return false;
    }

    @Override
    public final synchronized boolean stop() {
        logState("View", State.STOPPING);
        this.started = false;
        // Stopping the worker first means events that arrive before unregistering are dropped
        // rather than queued.
        ViewTraceManager.SingletonHolder.INSTANCE.stopWorker();
        ListenerRegistry.unregister(this);
        ActivityNotifier.getInstance().unregister(this);
        FragmentNotifier.getInstance().unregister(this);
        // Tracker data is cleared last, once this module has stopped forwarding events.
        ViewTraceManager.SingletonHolder.INSTANCE.clearCaches();
        logState("View", State.STOPPED);
        return true;
    }

    final boolean isStarted() {
        return this.started;
    }

    /**
     * Same filtering as onActivityEvent, without the null check.
     */
    private void processActivityEvent(ActivityEvent activityEvent) {
        try {
            if (activityEvent.getType() == 0) {
                if (this.lastActivityKey != null && !this.lastActivityKey.equals(activityEvent.getMethodName() + activityEvent.getType())) {
                    ViewTraceManager.SingletonHolder.INSTANCE.onActivityData(activityEvent);
                    this.repeatCount.getAndSet(0);
                } else {
                    this.repeatCount.incrementAndGet();
                }
            }
            if (activityEvent.getType() == 1) {
                if (this.repeatCount.get() == 0) {
                    ViewTraceManager.SingletonHolder.INSTANCE.onActivityData(activityEvent);
                } else {
                    this.repeatCount.decrementAndGet();
                }
            }
            this.lastActivityKey = "";
            this.lastActivityKey = activityEvent.getMethodName() + activityEvent.getType();
        } catch (Throwable th) {
        }
    }

    /**
     * Same filtering as onFragmentEvent, without the null check.
     */
    private void processFragmentEvent(FragmentEvent fragmentEvent) {
        try {
            if (fragmentEvent.getType() == 0 && this.lastFragmentKey != null && !this.lastFragmentKey.equals(fragmentEvent.getMethodName() + fragmentEvent.getHash())) {
                ViewTraceManager.SingletonHolder.INSTANCE.onFragmentData(fragmentEvent);
            } else if (fragmentEvent.getType() == 1) {
                ViewTraceManager.SingletonHolder.INSTANCE.onFragmentData(fragmentEvent);
            }
            this.lastFragmentKey = "";
            this.lastFragmentKey = fragmentEvent.getMethodName() + fragmentEvent.getHash();
        } catch (Throwable th) {
        }
    }

    /**
     * Read on the caller's thread from the shared manager, so results cover only the events the
     * worker has handled so far.
     */
    public static ActivityResultBean getActivityResult() {
        return ViewTraceManager.SingletonHolder.INSTANCE.getActivityResult();
    }

    public static List<ActivityResultBean> getActivityResults() {
        return ViewTraceManager.SingletonHolder.INSTANCE.getActivityResults();
    }

    public static ActivityResultBean getLatestActivity() {
        return ViewTraceManager.SingletonHolder.INSTANCE.getLatestActivity();
    }

    public static ActivityResultBean getActivityResultAt(long time, int index) {
        return ViewTraceManager.SingletonHolder.INSTANCE.getActivityResultAt(time, index);
    }

    public static List<ActivityResultBean> getAllActivityResults() {
        return ViewTraceManager.SingletonHolder.INSTANCE.getAllActivityResults();
    }

    /**
     * Pause and resume only pass through to the activity tracker's cache.
     */
    @Override
    public final void onPause() {
        ViewTraceManager.SingletonHolder.INSTANCE.pauseCache();
    }

    @Override
    public final void onResume() {
        ViewTraceManager.SingletonHolder.INSTANCE.resumeCache();
    }

    private static void clearTracking() {
        ViewTraceManager.SingletonHolder.INSTANCE.clearCaches();
    }

    @Override
    public final void onActivityEvent(ActivityEvent activityEvent) {
        if (activityEvent != null) {
            // Anything thrown while filtering or forwarding is caught and discarded here, so it
            // does not reach the notifier.
            try {
                // Repeated begin events of the same activity are counted so that only the outermost end is reported.
                if (activityEvent.getType() == 0) {
                    if (this.lastActivityKey != null && !this.lastActivityKey.equals(activityEvent.getMethodName() + activityEvent.getType())) {
                        ViewTraceManager.SingletonHolder.INSTANCE.onActivityData(activityEvent);
                        this.repeatCount.getAndSet(0);
                    } else {
                        this.repeatCount.incrementAndGet();
                    }
                }
                // Worked example for one method m: begin m is forwarded and the count set to 0; a
                // second begin m matches key m0 and raises the count to 1; the first end m lowers
                // it to 0 without forwarding; the next end m is forwarded.
                if (activityEvent.getType() == 1) {
                    if (this.repeatCount.get() == 0) {
                        ViewTraceManager.SingletonHolder.INSTANCE.onActivityData(activityEvent);
                    } else {
                        this.repeatCount.decrementAndGet();
                    }
                }
                // The key is rebuilt after every event, including ends, so a begin only counts as
                // a repeat when the event directly before it was the same begin.
                this.lastActivityKey = "";
                this.lastActivityKey = activityEvent.getMethodName() + activityEvent.getType();
            } catch (Throwable th) {
            }
        }
    }

    @Override
    public final void onFragmentEvent(FragmentEvent fragmentEvent) {
        if (fragmentEvent != null) {
            try {
                // A type 0 event is dropped when the event just before it had the same method name
                // and fragment hash, while every type 1 event is forwarded. For example, begin m
                // on hash 7 is forwarded, and a second begin m on hash 7 right after it is
                // dropped.
                if (fragmentEvent.getType() == 0 && this.lastFragmentKey != null && !this.lastFragmentKey.equals(fragmentEvent.getMethodName() + fragmentEvent.getHash())) {
                    ViewTraceManager.SingletonHolder.INSTANCE.onFragmentData(fragmentEvent);
                } else if (fragmentEvent.getType() == 1) {
                    ViewTraceManager.SingletonHolder.INSTANCE.onFragmentData(fragmentEvent);
                }
                this.lastFragmentKey = "";
                // The key leaves out the type, so an end event also sets the key that a following
                // begin is compared with.
                this.lastFragmentKey = fragmentEvent.getMethodName() + fragmentEvent.getHash();
            } catch (Throwable th) {
            }
        }
    }

    @Override
    public final void onAppStart() {
    }
}
