/*
 * Despite its name, it handles clicks, not touches: each click goes to
 * PbOptionAutoExerciseFragment.ignoreViewTouch between the instrumentation agent's enter and end
 * calls.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbOptionAutoIgnoreTouchListener implements View.OnClickListener {
    private PbOptionAutoIgnoreTouchListener() {
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbOptionAutoIgnoreTouchListener.class);
        PbOptionAutoExerciseFragment.ignoreViewTouch(v);
        MethodInfo.onClickEventEnd();
    }

    /**
     * It is stateless, so this single shared instance serves every view it is set on.
     */
    static final View.OnClickListener instance = new PbOptionAutoIgnoreTouchListener();
}
