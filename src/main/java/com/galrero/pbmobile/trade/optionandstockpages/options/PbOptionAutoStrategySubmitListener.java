/*
 * Click listener that captures a fragment, a strategy and an index when it is built. Every click
 * calls the fragment's submitStrategy with those three values and the clicked view, between the
 * instrumentation agent's enter and end calls.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.trade.optionandstockpages.utils.PbOptionAutoStrategy;

@Instrumented
final class PbOptionAutoStrategySubmitListener implements View.OnClickListener {
    private final PbOptionAutoStrategy strategy;

    /**
     * Kept unchanged and passed straight to submitStrategy; this class never reads or checks it
     * itself.
     */
    private final int index;

    private final PbOptionAutoExerciseFragment fragment;

    PbOptionAutoStrategySubmitListener(PbOptionAutoExerciseFragment fragment,
                                       PbOptionAutoStrategy strategy,
                                       int index) {
        this.fragment = fragment;
        this.strategy = strategy;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbOptionAutoStrategySubmitListener.class);
        fragment.submitStrategy(strategy, index, v);
        MethodInfo.onClickEventEnd();
    }
}
