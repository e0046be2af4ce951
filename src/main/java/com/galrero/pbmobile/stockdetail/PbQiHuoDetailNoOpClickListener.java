/*
 * One shared listener whose taps go, with the view, to the static PbQiHuoDetailFragment.noOpClick
 * between MethodInfo's enter and end calls.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQiHuoDetailNoOpClickListener implements View.OnClickListener {
    /**
     * Stateless, so one shared instance serves every view; no fragment is captured or kept alive.
     */
    static final View.OnClickListener instance = new PbQiHuoDetailNoOpClickListener();

    /**
     * Private, so the static instance field is the only object of this class; callers attach that
     * field.
     */
    private PbQiHuoDetailNoOpClickListener() {
    }

    public void onClick(View view) {
       MethodInfo.onClickEventEnter(view, PbQiHuoDetailNoOpClickListener.class);
       // Calls a static handler, so the click is handled even without a fragment instance.
       PbQiHuoDetailFragment.noOpClick(view);
       MethodInfo.onClickEventEnd();
    }
}
