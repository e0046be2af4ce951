// Stand-in for the monitoring agent's fragment lifecycle event (outside SDK that no registry serves).
package com.welvilio.fragment;

import com.welvilio.event.BaseEvent;

public class FragmentEvent extends BaseEvent {
    public static final String METHOD_CREATE = "onCreate";
    public static final String METHOD_CREATE_VIEW = "onCreateView";
    public static final String METHOD_VIEW_CREATED = "onViewCreated";
    public static final String METHOD_ACTIVITY_CREATED = "onActivityCreated";
    public static final String METHOD_ON_START = "onStart";
    public static final String METHOD_START = "onResume";
    public static final String METHOD_STOP = "onPause";
    public static final String METHOD_HIDDEN_CHANGED = "onHiddenChanged";
    public static final String METHOD_VISIBLE_HINT = "setUserVisibleHint";
    public static final String METHOD_DESTROY_VIEW = "onDestroyView";

    private final int hash;
    private final boolean visible;
    private final boolean hidden;

    public FragmentEvent(String activityName, String fragmentName, int hash, String methodName, int type,
            boolean visible, boolean hidden) {
        super(activityName, methodName, type);
        if (fragmentName != null) {
            this.fragmentName = fragmentName;
        }
        this.hash = hash;
        this.visible = visible;
        this.hidden = hidden;
    }

    public final int getHash() {
        return hash;
    }

    public final String getFragmentId() {
        return fragmentName + "@" + Integer.toHexString(hash);
    }

    public final boolean isVisible() {
        return visible;
    }

    public final boolean isHidden() {
        return hidden;
    }

    @Override
    public String toString() {
        return "FragmentEvent{" + getFragmentId() + "." + tag + ", type=" + status + ", time=" + startTime + '}';
    }
}
