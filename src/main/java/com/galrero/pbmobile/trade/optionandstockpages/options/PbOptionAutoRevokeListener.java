/*
 * Click listener fixed to one fragment and one strategy when it is built. Each click asks that
 * fragment to revoke that strategy, passing the clicked view, between the instrumentation agent's
 * enter and end calls.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.trade.optionandstockpages.utils.PbOptionAutoStrategy;

@Instrumented
final class PbOptionAutoRevokeListener implements View.OnClickListener {
    private final PbOptionAutoStrategy strategy;

    private final PbOptionAutoExerciseFragment fragment;

    /**
     * Both fields are final, so a given listener always revokes the strategy it was built with.
     */
    PbOptionAutoRevokeListener(PbOptionAutoExerciseFragment fragment, PbOptionAutoStrategy strategy) {
        this.fragment = fragment;
        this.strategy = strategy;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbOptionAutoRevokeListener.class);
        fragment.submitRevoke(strategy, v);
        MethodInfo.onClickEventEnd();
    }


}
