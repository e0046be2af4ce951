/*
 * Holds a fragment and, on each click, passes it with the clicked view to PbSDKModular.goBack,
 * between the agent's enter and end calls, so the back navigation is recorded as one click event.
 */
package com.galrero.pbmobile.startup.pbsdkmodularmanager;

import android.support.v4.app.Fragment;
import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Close button click handler that goes back through the fragment's activity.
 */
@Instrumented
final class PbSDKModularCloseClickListener implements View.OnClickListener {
    /**
     * Set once at construction; every click on the button goes back through this same fragment.
     */
    private final Fragment fragment;

    PbSDKModularCloseClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Enter and end calls bracket the action so the monitoring agent records the click.
        MethodInfo.onClickEventEnter(view, PbSDKModularCloseClickListener.class);
        PbSDKModular.goBack(this.fragment, view);
        MethodInfo.onClickEventEnd();
    }
}
