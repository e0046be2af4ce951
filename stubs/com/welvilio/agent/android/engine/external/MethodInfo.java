// Stand-in for the monitoring agent's hooks around clicks and traced methods (outside SDK that no registry serves).
package com.welvilio.agent.android.engine.external;

import android.view.View;

import com.welvilio.methoddata.MethodData;
import com.welvilio.methoddata.UserTrackNotifier;

import java.net.URI;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Each enter hands a MethodData with status 0 to the agent's trackers and each end hands the
 * matching one with status 1; enters on one thread nest, and an end closes the latest open enter.
 */
public final class MethodInfo {
    static final String ON_CLICK = "onClick";
    static final String ON_ITEM_CLICK = "onItemClick";
    static final String ON_PAGE_SELECTED = "onPageSelected";
    private static final int TYPE_METHOD = 0;
    private static final int MAX_OPEN = 32;

    private static final ThreadLocal<Deque<MethodData>> openMethods = new ThreadLocal<Deque<MethodData>>() {
        @Override
        protected Deque<MethodData> initialValue() {
            return new ArrayDeque<MethodData>();
        }
    };

    private MethodInfo() {
    }

    public static void onClickEventEnter(View view, Object owner) {
        enter(ON_CLICK, view, owner, "");
    }

    public static void onClickEventEnd() {
        exit(ON_CLICK);
    }

    public static void onItemClickEnter(View view, int position, Object owner) {
        enter(ON_ITEM_CLICK, view, owner, "position=" + position);
    }

    public static void onItemClickEnd() {
        exit(ON_ITEM_CLICK);
    }

    public static void onPageSelectedEnter(int position, Object owner) {
        enter(ON_PAGE_SELECTED, null, owner, "position=" + position);
    }

    public static void onPageSelectedEnd() {
        exit(ON_PAGE_SELECTED);
    }

    public static void beforeMethod(String activityName, String methodName, int type, URI uri) {
        traceMethod(activityName, methodName, type, uri == null ? null : uri.toString(), 0);
    }

    public static void beforeMethod(String activityName, String methodName, int type, URL url) {
        traceMethod(activityName, methodName, type, url == null ? null : url.toString(), 0);
    }

    public static void afterMethod(String activityName, String methodName, int type) {
        traceMethod(activityName, methodName, type, null, 1);
    }

    private static void enter(String methodName, View view, Object owner, String extra) {
        MethodData data = newMethodData(ActivityInfo.getCurrentActivity(), methodName, TYPE_METHOD, 0);
        data.setViewId(viewName(view));
        data.setTagInfo(view == null || view.getTag() == null ? "" : String.valueOf(view.getTag()));
        data.setExtraMessage(ownerName(owner) + (extra.length() > 0 ? " " + extra : ""));
        if (owner != null && !(owner instanceof Class)) {
            data.setFragmentHashCode(System.identityHashCode(owner));
        }
        Deque<MethodData> open = openMethods.get();
        if (open.size() >= MAX_OPEN) {
            // enters whose handler threw never got their end
            open.removeLast();
        }
        open.push(data);
        UserTrackNotifier.getInstance().notify(data);
    }

    private static void exit(String methodName) {
        Deque<MethodData> open = openMethods.get();
        MethodData enter = open.peek();
        if (enter == null || !methodName.equals(enter.getTag())) {
            return;
        }
        open.pop();
        MethodData data = newMethodData(enter.getActivityName(), methodName, TYPE_METHOD, 1);
        data.setViewId(enter.getViewId());
        data.setTagInfo(enter.getTagInfo());
        data.setExtraMessage(enter.getExtraMessage());
        UserTrackNotifier.getInstance().notify(data);
    }

    private static void traceMethod(String activityName, String methodName, int type, String url, int status) {
        MethodData data = newMethodData(activityName, methodName, type, status);
        data.setUrl(url);
        UserTrackNotifier.getInstance().notify(data);
    }

    private static MethodData newMethodData(String activityName, String methodName, int type, int status) {
        MethodData data = new MethodData();
        if (activityName != null) {
            data.setActivityName(activityName);
        }
        data.setTag(methodName);
        data.setCount(type);
        data.setStatus(status);
        data.setStartTime(android.os.SystemClock.uptimeMillis());
        Thread thread = Thread.currentThread();
        data.setEndTime(thread.getId());
        data.setPath(thread.getName());
        data.setLevel(android.os.Looper.getMainLooper() == android.os.Looper.myLooper() ? 0 : 1);
        return data;
    }

    private static String ownerName(Object owner) {
        if (owner == null) {
            return "";
        }
        return owner instanceof Class ? ((Class<?>) owner).getName() : owner.getClass().getName();
    }

    /**
     * The view's id as its resource name where it is a resource id, else the number; "" without an id.
     */
    private static String viewName(View view) {
        if (view == null || view.getId() == View.NO_ID) {
            return "";
        }
        if ((view.getId() >>> 24) == 0) {
            return String.valueOf(view.getId());
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Throwable e) {
            return String.valueOf(view.getId());
        }
    }
}
