/*
 * Headless Fragment that an Activity hosts so its lifecycle can be reported. onResume and onStop
 * pass the host Activity to a listener set through setActivityLifeChangedListener;
 * PbFrequencyControlUtils uses this to drop an activity's tasks when it stops. Most other
 * overrides only wrap the super call between ActivityInfo start and end hooks.
 */
package com.galrero.pbmobile.utils;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.Instrumented;

/**
 * 此类用于Activity生命周期变化获取
 */
@Instrumented
public class PbLifecycleFragment extends Fragment {
    private View rootView;
    /**
     * May be null. Both callbacks check it before use, and a later call to the setter replaces it.
     */
    private PbInterfaceActivityLifeChanged activityLifeChangedListener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        ActivityInfo.startOnActivityCreated(getActivity(),getClass().getName());
        super.onActivityCreated(savedInstanceState);
        ActivityInfo.endOnActivityCreated(getActivity(),getClass().getName());
    }

    @Override
    public void onStop() {
        // The hook runs first, then super, and then the listener gets the host Activity, which in
        // PbFrequencyControlUtils removes that activity's tasks.
        ActivityInfo.stopActivity();
        super.onStop();
        if (null != activityLifeChangedListener) {
            activityLifeChangedListener.onActivityStop(getActivity());
        }
    }

    @Override
    public void onResume() {
        ActivityInfo.startOnResumeFragment(getActivity(), (Fragment)this);
        super.onResume();
        // The listener is called after super.onResume and before the end hook, so its work falls
        // between the two hooks.
        if (null != activityLifeChangedListener) {
            activityLifeChangedListener.onActivityResume(getActivity());
        }
        ActivityInfo.endOnResumeFragment(getActivity(), (Fragment) this);
    }

    public void setActivityLifeChangedListener(PbInterfaceActivityLifeChanged activityLifeChangedListener) {
        this.activityLifeChangedListener = activityLifeChangedListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startCreateFragment(getActivity(), (Fragment)this);
        super.onCreate(savedInstanceState);
        ActivityInfo.endCreateFragment(getActivity(), (Fragment) this);
    }

    /**
     * The default Fragment.onCreateView returns null, so this fragment has no view and is added by
     * tag only.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        ActivityInfo.startOnDestroyView(getActivity(),getClass().getName());
        super.onDestroyView();
        ActivityInfo.endOnDestroyView(getActivity(),getClass().getName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The hidden flag is passed to both hooks as well as to super.
        ActivityInfo.startOnHiddenChanged(getActivity(),this,hidden);
        super.onHiddenChanged(hidden);
        ActivityInfo.endOnHiddenChanged(getActivity(),this,hidden);
    }

    @Override
    public void onPause() {
        // Only one hook runs, before super. There is no end hook and no listener call here.
        ActivityInfo.pauseFragment(getActivity(),this);
        super.onPause();

    }

    @Override
    public void onStart() {
        ActivityInfo.startOnStartFragment(getActivity(),this);
        super.onStart();
        ActivityInfo.endOnStartFragment(getActivity(),this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ActivityInfo.startOnViewCreated(getActivity(),this.getClass().getName());
        super.onViewCreated(view, savedInstanceState);
        ActivityInfo.endOnViewCreated(getActivity(),this.getClass().getName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility flag is passed to both hooks, which wrap the super call.
        ActivityInfo.startUserVisibleHint(getActivity(),this,isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        ActivityInfo.endUserVisibleHint(getActivity(),this,isVisibleToUser);
    }
}
