/*
 * Holds the settings activity and, on each click, passes the clicked view to its onBackClick,
 * between the agent's enter and end calls, so the back action is recorded as one click event.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Click listener that runs onBackClick on the held activity.
 */
@Instrumented
final class PbDetailDrawLineSettingBackClickListener implements View.OnClickListener {
    /**
     * Set once at construction; every click on the button is forwarded to this same activity.
     */
    private final PbDetailDrawLineSettingActivity activity;

    PbDetailDrawLineSettingBackClickListener(PbDetailDrawLineSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Enter and end calls bracket the handler so the click is recorded as one event.
        MethodInfo.onClickEventEnter(view, PbDetailDrawLineSettingBackClickListener.class);
        this.activity.onBackClick(view);
        MethodInfo.onClickEventEnd();
    }
}
