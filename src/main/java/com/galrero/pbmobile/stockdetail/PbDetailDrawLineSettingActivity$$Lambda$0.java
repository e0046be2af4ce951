package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Click listener that runs onBackClick on the held activity.
 */
@Instrumented
final /* synthetic */ class PbDetailDrawLineSettingActivity$$Lambda$0 implements View.OnClickListener {
    private final PbDetailDrawLineSettingActivity arg$1;

    PbDetailDrawLineSettingActivity$$Lambda$0(PbDetailDrawLineSettingActivity activity) {
        this.arg$1 = activity;
    }

    @Override
    public void onClick(View view) {
        // Enter and end calls bracket the handler so the click is recorded as one event.
        MethodInfo.onClickEventEnter(view, PbDetailDrawLineSettingActivity$$Lambda$0.class);
        this.arg$1.onBackClick(view);
        MethodInfo.onClickEventEnd();
    }
}
