/*
 * Moves view-trace events off the caller's thread and into the activity and fragment trackers.
 * onActivityData and onFragmentData wrap an event in a Bundle and post it to a HandlerThread.
 * There, ViewMessageHandler unpacks it and calls the matching tracker's handleEvent, so event
 * handling in the trackers happens on that one thread. The single instance comes from
 * SingletonHolder; init must run with a non-null config to create the trackers before any getter
 * or cache method is used, and startWorker must run before events are accepted. The result getters
 * call the trackers directly on the caller's thread.
 */
package com.welvilio.viewtrace;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.welvilio.activity.ActivityEvent;
import com.welvilio.agent.android.business.entity.ActivityResultBean;
import com.welvilio.config.AgentConfig;
import com.welvilio.event.BaseEvent;
import com.welvilio.fragment.FragmentEvent;
import com.welvilio.logging.LogRegistry;

import java.util.List;

public final class ViewTraceManager {
    /**
     * Message codes and Bundle keys come in pairs that handleMessage must match: code 1 reads
     * KEY_ACTIVITY and code 2 reads KEY_FRAGMENT.
     */
    private static final byte MSG_ACTIVITY = 1;
    private static final byte MSG_FRAGMENT = 2;
    private static final String KEY_ACTIVITY = "activity_data";
    private static final String KEY_FRAGMENT = "fragment_data";
    private HandlerThread handlerThread;
    private Handler handler;
    private ActivityTracker activityTracker;
    private FragmentTracker fragmentTracker;
    private AgentConfig config;

    /**
     * Used by SingletonHolder to build the instance; the byte argument is ignored.
     */
    ViewTraceManager(byte marker) {
        this();
    }

    private ViewTraceManager() {
    }

    public static ViewTraceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static ViewTraceManager init(AgentConfig agentConfig) {
        ViewTraceManager instance = SingletonHolder.INSTANCE;
        // Builds the trackers only when a non-null config is given and one of the three fields is
        // still unset. Later calls keep the existing trackers and their data, and a null config
        // changes nothing.
        if (agentConfig != null && (instance.config == null || instance.fragmentTracker == null || instance.activityTracker == null)) {
            instance.config = agentConfig;
            instance.activityTracker = new ActivityTracker(agentConfig);
            instance.fragmentTracker = new FragmentTracker();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * Same once-only setup as init, applied to this instance.
     */
    private void setup(AgentConfig agentConfig) {
        if (agentConfig != null && (this.config == null || this.fragmentTracker == null || this.activityTracker == null)) {
            this.config = agentConfig;
            this.activityTracker = new ActivityTracker(agentConfig);
            this.fragmentTracker = new FragmentTracker();
        }
    }

    public final void onActivityData(ActivityEvent activityEvent) {
        sendData(MSG_ACTIVITY, KEY_ACTIVITY, activityEvent);
    }

    // Hands the event to the worker thread; dropped when the worker is not running.
    private void sendData(byte type, String key, BaseEvent event) {
        // Needs startWorker to have run; before that, or after stopWorker, handler is null and
        // the event is dropped.
        if (!isWorkerAlive()) {
            return;
        }
        Message obtainMessage = this.handler.obtainMessage(type);
        Bundle bundle = new Bundle(1);
        // The event is stored as a Parcelable under one key, which handleMessage reads back with
        // the same key.
        bundle.putParcelable(key, event);
        obtainMessage.setData(bundle);
        // Checked again before sending, since stopWorker may have cleared the thread and handler
        // after the first check.
        if (isWorkerAlive()) {
            this.handler.sendMessage(obtainMessage);
        }
    }

    private boolean isWorkerAlive() {
        return this.handlerThread != null && this.handler != null && this.handlerThread.isAlive()
                && this.handlerThread.getLooper() != null && this.handler.getLooper() != null;
    }

    public final void onFragmentData(FragmentEvent fragmentEvent) {
        sendData(MSG_FRAGMENT, KEY_FRAGMENT, fragmentEvent);
    }

    private void handleActivityEvent(ActivityEvent activityEvent) {
        if (activityEvent != null) {
            this.activityTracker.handleEvent(activityEvent);
        }
    }

    private void handleFragmentEvent(FragmentEvent fragmentEvent) {
        if (fragmentEvent != null) {
            this.fragmentTracker.handleEvent(fragmentEvent);
        }
    }

    /**
     * Runs on the caller's thread; init must have created the activity tracker first.
     */
    final ActivityResultBean getActivityResult() {
        return this.activityTracker.getActivityResult();
    }

    final List<ActivityResultBean.FragmentResultBean> getFragmentResults() {
        return this.fragmentTracker.getFragmentResults();
    }

    final List<ActivityResultBean> getActivityResults() {
        return this.activityTracker.getActivityResults();
    }

    final ActivityResultBean getLatestActivity() {
        return this.activityTracker.getLatestActivity();
    }

    final ActivityResultBean getActivityResultAt(long time, int index) {
        return this.activityTracker.getActivityResultAt(time, index);
    }

    final List<ActivityResultBean> getAllActivityResults() {
        return this.activityTracker.getAllActivityResults();
    }

    final List<FragmentTracker.FragmentEntry> getFragmentEntries() {
        return this.fragmentTracker.getFragmentEntries();
    }

    final FragmentTracker getFragmentTracker() {
        return this.fragmentTracker;
    }

    public final void startWorker() {
        try {
            this.handlerThread = new HandlerThread("BR-View-HandlerThread");
            this.handlerThread.start();
            // HandlerThread.getLooper blocks until the new thread has prepared its looper and
            // returns null if the thread is not alive. Without a looper no handler is created, so
            // sendData keeps dropping events.
            if (this.handlerThread.getLooper() != null) {
                this.handler = new ViewMessageHandler(this.handlerThread.getLooper(), (byte) 0);
            }
        } catch (Exception exception) {
            // A failure is logged and not rethrown to the caller.
            exception.printStackTrace();
            LogRegistry.getLogger().error("view-handler startWorker error ", exception);
        }
    }

    public final void stopWorker() {
        try {
            if (this.handlerThread != null) {
                // quit stops the looper, and removeCallbacksAndMessages(null) drops every message
                // still queued on the handler.
                this.handlerThread.quit();
            }
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            LogRegistry.getLogger().error("view-handler stopWorker error ", exception);
        } finally {
            // The fields are cleared even if quitting threw, so isWorkerAlive reports false
            // afterwards and sendData drops new events.
            this.handlerThread = null;
            this.handler = null;
        }
    }

    /**
     * Returns null when init has not yet created the activity tracker.
     */
    private String getCurrentActivityName() {
        if (this.activityTracker != null) {
            return this.activityTracker.getCurrentActivityName();
        }
        return null;
    }

    final void pauseCache() {
        this.activityTracker.pauseCache();
    }

    final void resumeCache() {
        this.activityTracker.resumeCache();
    }

    /**
     * Clears both trackers on the caller's thread; the worker thread is left running.
     */
    final void clearCaches() {
        this.activityTracker.clear();
        this.fragmentTracker.clear();
    }

    // Runs on the worker thread and passes each event on to its tracker.
    final class ViewMessageHandler extends Handler {
        /**
         * The enclosing manager, captured in the constructor, whose handle methods each message is
         * passed to.
         */
        private ViewTraceManager manager;

        ViewMessageHandler(Looper looper, byte marker) {
            this(looper);
        }

        private ViewMessageHandler(Looper looper) {
            super(looper);
            this.manager = ViewTraceManager.this;
        }

        @Override
        public final void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // A message without a Bundle is ignored, as is any code other than 1 or 2.
            if (data == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    {
                        // The Parcelable read back is cast to ActivityEvent; handleActivityEvent
                        // ignores a null result.
                        ActivityEvent activityEvent = (ActivityEvent) data.getParcelable(KEY_ACTIVITY);
                        this.manager.handleActivityEvent(activityEvent);
                        return;
                    }
                case 2:
                    {
                        FragmentEvent fragmentEvent = (FragmentEvent) data.getParcelable(KEY_FRAGMENT);
                        this.manager.handleFragmentEvent(fragmentEvent);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first used, which class initialization
     * does once and thread-safely.
     */
    static final class SingletonHolder {
        static final ViewTraceManager INSTANCE = new ViewTraceManager((byte) 0);

        private SingletonHolder() {
        }
    }
}
