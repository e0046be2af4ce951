/*
 * Base for the combined-strategy pages: it builds each page's view through the subclass's
 * initView, wraps lifecycle callbacks with trace calls, and gives empty defaults for the data
 * callbacks that subclasses override. It also runs a progress indicator with a ten-second timeout.
 * showProgressbar shows the view and arms a timer; dismissProgressBar, or hiding the page, cancels
 * it. If the timer fires first, the view is hidden and a "委托超时" toast appears when this page is
 * the host's current one. Subclasses must assign mProgressBar before calling showProgressbar.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;

@Instrumented
public abstract class PbMyBaseFragment extends Fragment implements ReferenceHandlerInterface {
    /**
     * Supplied by the subclass; while null, showProgressbar does nothing and dismissProgressBar
     * only cancels the timers.
     */
    public View mProgressBar;
    /**
     * Timer and task of the pending timeout; both are replaced on each showProgressbar call.
     */
    private Timer progressTimer;
    private TimerTask progressTimeoutTask;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ActivityInfo.startTraceFragment(this.getClass().getName());
        // The subclass builds the whole view here; inflater and container are not passed on, so
        // initView must inflate on its own.
        View view =initView();
        ActivityInfo.endTraceFragment(this.getClass().getName());
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ActivityInfo.startOnHiddenChanged(getActivity(), this, hidden);
        super.onHiddenChanged(hidden);
        // The host activity calls this with true when the user pages away, so a page left
        // mid-request drops its spinner and timeout instead of timing out in the background.
        if (hidden) {
            dismissProgressBar();
        }
        ActivityInfo.endOnHiddenChanged(getActivity(), this, hidden);
    }

    /**
     * 展示ProgressBar
     */
    public void showProgressbar() {
        if (mProgressBar == null) {
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // Cancelling the previous timer before replacing it means only the latest call can fire;
        // e.g. two calls 5 s apart time out 10 s after the second call.
        if (progressTimer != null) {
            progressTimer.cancel();
        }

        progressTimer = new Timer();
        progressTimeoutTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's thread, so UI work is posted to the main thread; if the
                // fragment is detached, getActivity is null and nothing happens.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                            mProgressBar.setVisibility(View.GONE);
                            // The cast requires the host to be PbOptionCombinedStrategyActivity;
                            // the toast shows only if this page's class matches the current tab.
                            if (((PbOptionCombinedStrategyActivity) getActivity()).isVisiable(PbMyBaseFragment.this))
                                Toast.makeText(
                                        getActivity(), "委托超时", Toast.LENGTH_SHORT).show();
                    });
                }
            }
        };

        // One-shot delay of 10000 ms.
        progressTimer.schedule(progressTimeoutTask, 10000);

    }

    /**
     * 消除ProgressBar
     */
    public void dismissProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

        // Cancelling both stops a pending timeout from firing after the bar was already dismissed.
        if (progressTimer != null) {
            progressTimer.cancel();
        }

        if (progressTimeoutTask != null) {
            progressTimeoutTask.cancel();
        }
    }

    /**
     * Called from onCreateView; must return the page's root view.
     */
    abstract protected View initView();

    @Override
    public void onOtherMessage(int msgId, Bundle data) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ActivityInfo.startOnActivityCreated(getActivity(), this.getClass().getName());
        super.onActivityCreated(savedInstanceState);
        ActivityInfo.endOnActivityCreated(getActivity(), this.getClass().getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startCreateFragment(getActivity(), this);
        super.onCreate(savedInstanceState);
        ActivityInfo.endCreateFragment(getActivity(), this);
    }

    @Override
    public void onDataAllReturn(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {

    }

    @Override
    public void onDataCurStatus(int moduleId, int requestNo, int functionNo, long errorCode, int status, JSONObject jData) {

    }

    @Override
    public void onDataPush(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {

    }

    @Override
    public void onDestroyView() {
        ActivityInfo.startOnDestroyView(getActivity(), this.getClass().getName());
        super.onDestroyView();
        ActivityInfo.endOnDestroyView(getActivity(), this.getClass().getName());
    }

    @Override
    public void onOriginalMsg(int msgID, Bundle data) {
        ReferenceHandlerInterface.super.onOriginalMsg(msgID, data);
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseFragment(getActivity(), this);
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityInfo.startOnResumeFragment(getActivity(), this);
        super.onResume();
        ActivityInfo.endOnResumeFragment(getActivity(), this);
    }

    @Override
    public void onStart() {
        ActivityInfo.startOnStartFragment(getActivity(), this);
        super.onStart();
        ActivityInfo.endOnStartFragment(getActivity(), this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ActivityInfo.startOnViewCreated(getActivity(), this.getClass().getName());
        super.onViewCreated(view, savedInstanceState);
        ActivityInfo.endOnViewCreated(getActivity(), this.getClass().getName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ActivityInfo.startUserVisibleHint(getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        ActivityInfo.endUserVisibleHint(getActivity(), this, isVisibleToUser);
    }
}
