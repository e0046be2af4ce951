// Stand-in for the monitoring agent's hooks in activity and fragment lifecycle methods (outside SDK that no registry serves).
package com.welvilio.agent.android.engine.external;

import android.app.Activity;

import com.welvilio.activity.ActivityEvent;
import com.welvilio.activity.ActivityNotifier;
import com.welvilio.fragment.FragmentEvent;
import com.welvilio.fragment.FragmentNotifier;
import com.welvilio.lifecycle.ListenerRegistry;

/**
 * Each hook hands an enter (0) or exit (1) event of one lifecycle method to the agent's page
 * trackers; resume, pause and stop also move the app between foreground and background.
 */
public final class ActivityInfo {
    private static volatile String currentActivity = "Launcher";

    private ActivityInfo() {
    }

    private static void activity(String activityName, String methodName, int type) {
        String name = activityName != null ? activityName : currentActivity;
        ActivityNotifier.getInstance().notify(new ActivityEvent(name, methodName, type));
    }

    /**
     * The page resumed last: the page the user sees and clicks on.
     */
    static String getCurrentActivity() {
        return currentActivity;
    }

    public static void startTraceActivity(String activityName) {
        activity(activityName, ActivityEvent.ON_CREATE, 0);
    }

    public static void endTraceActivity(String activityName) {
        activity(activityName, ActivityEvent.ON_CREATE, 1);
    }

    public static void onReStartTrace(String activityName) {
        activity(activityName, ActivityEvent.ON_RESTART, 0);
    }

    public static void onStartTrace(String activityName) {
        activity(activityName, ActivityEvent.ON_START, 0);
    }

    public static void endStartTrace(String activityName) {
        activity(activityName, ActivityEvent.ON_START, 1);
    }

    public static void resumeActivity(String activityName) {
        if (activityName != null) {
            currentActivity = activityName;
        }
        activity(activityName, ActivityEvent.ON_RESUME, 0);
        ListenerRegistry.pageResumed();
    }

    public static void endResumeTrace(String activityName) {
        activity(activityName, ActivityEvent.ON_RESUME, 1);
    }

    public static void pauseActivity(String activityName) {
        activity(activityName, ActivityEvent.ON_PAUSE, 0);
        ListenerRegistry.pagePaused();
    }

    public static void endPauseActivity(String activityName) {
        activity(activityName, ActivityEvent.ON_PAUSE, 1);
    }

    /**
     * Stop has one hook only, so its enter and exit are handed on together.
     */
    public static void stopActivity() {
        activity(null, ActivityEvent.ON_STOP, 0);
        activity(null, ActivityEvent.ON_STOP, 1);
        ListenerRegistry.pageStopped();
    }

    public static void finishActivity(String activityName) {
        activity(activityName, ActivityEvent.ON_FINISH, 0);
        activity(activityName, ActivityEvent.ON_FINISH, 1);
    }

    private static void fragment(Activity activity, Object fragment, String fragmentName, String methodName,
            int type, boolean visible, boolean hidden) {
        String activityName = activity != null ? activity.getClass().getName() : currentActivity;
        String name = fragmentName != null ? fragmentName : fragment.getClass().getName();
        int hash = name.hashCode();
        FragmentNotifier.getInstance().notify(
                new FragmentEvent(activityName, name, hash, methodName, type, visible, hidden));
    }

    private static void fragment(Activity activity, Object fragment, String methodName, int type) {
        fragment(activity, fragment, null, methodName, type, true, false);
    }

    private static void fragment(Activity activity, String fragmentName, String methodName, int type) {
        fragment(activity, null, fragmentName, methodName, type, true, false);
    }

    public static void startCreateFragment(Activity activity, Object fragment) {
        fragment(activity, fragment, FragmentEvent.METHOD_CREATE, 0);
    }

    public static void endCreateFragment(Activity activity, Object fragment) {
        fragment(activity, fragment, FragmentEvent.METHOD_CREATE, 1);
    }

    public static void startTraceFragment(String fragmentName) {
        fragment(null, fragmentName, FragmentEvent.METHOD_CREATE_VIEW, 0);
    }

    public static void endTraceFragment(String fragmentName) {
        fragment(null, fragmentName, FragmentEvent.METHOD_CREATE_VIEW, 1);
    }

    public static void startOnViewCreated(Activity activity, String fragmentName) {
        fragment(activity, fragmentName, FragmentEvent.METHOD_VIEW_CREATED, 0);
    }

    public static void endOnViewCreated(Activity activity, String fragmentName) {
        fragment(activity, fragmentName, FragmentEvent.METHOD_VIEW_CREATED, 1);
    }

    public static void startOnActivityCreated(Activity activity, String fragmentName) {
        fragment(activity, fragmentName, FragmentEvent.METHOD_ACTIVITY_CREATED, 0);
    }

    public static void endOnActivityCreated(Activity activity, String fragmentName) {
        fragment(activity, fragmentName, FragmentEvent.METHOD_ACTIVITY_CREATED, 1);
    }

    public static void startOnStartFragment(Activity activity, Object fragment) {
        fragment(activity, fragment, FragmentEvent.METHOD_ON_START, 0);
    }

    public static void endOnStartFragment(Activity activity, Object fragment) {
        fragment(activity, fragment, FragmentEvent.METHOD_ON_START, 1);
    }

    public static void startOnResumeFragment(Activity activity, Object fragment) {
        fragment(activity, fragment, FragmentEvent.METHOD_START, 0);
    }

    public static void endOnResumeFragment(Activity activity, Object fragment) {
        fragment(activity, fragment, FragmentEvent.METHOD_START, 1);
    }

    public static void pauseFragment(Activity activity, Object fragment) {
        fragment(activity, fragment, FragmentEvent.METHOD_STOP, 0);
    }

    public static void startOnHiddenChanged(Activity activity, Object fragment, boolean hidden) {
        fragment(activity, fragment, null, FragmentEvent.METHOD_HIDDEN_CHANGED, 0, !hidden, hidden);
    }

    public static void endOnHiddenChanged(Activity activity, Object fragment, boolean hidden) {
        fragment(activity, fragment, null, FragmentEvent.METHOD_HIDDEN_CHANGED, 1, !hidden, hidden);
    }

    public static void startUserVisibleHint(Activity activity, Object fragment, boolean visible) {
        fragment(activity, fragment, null, FragmentEvent.METHOD_VISIBLE_HINT, 0, visible, !visible);
    }

    public static void endUserVisibleHint(Activity activity, Object fragment, boolean visible) {
        fragment(activity, fragment, null, FragmentEvent.METHOD_VISIBLE_HINT, 1, visible, !visible);
    }

    public static void startOnDestroyView(Activity activity, String fragmentName) {
        fragment(activity, fragmentName, FragmentEvent.METHOD_DESTROY_VIEW, 0);
    }

    public static void endOnDestroyView(Activity activity, String fragmentName) {
        fragment(activity, fragmentName, FragmentEvent.METHOD_DESTROY_VIEW, 1);
    }
}
