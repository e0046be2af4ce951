/*
 * Calls toggleBottomMore on the held PbQiHuoDetailFragment for every tap, with MethodInfo's enter
 * and end calls around it; no argument reaches the fragment.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQiHuoDetailBottomMoreToggleClickListener implements View.OnClickListener {
    /**
     * Final, set in the constructor and never null-checked.
     */
    private final PbQiHuoDetailFragment fragment;

    PbQiHuoDetailBottomMoreToggleClickListener(PbQiHuoDetailFragment pbQiHuoDetailFragment) {
        this.fragment = pbQiHuoDetailFragment;
    }

    public void onClick(View view) {
       MethodInfo.onClickEventEnter(view, PbQiHuoDetailBottomMoreToggleClickListener.class);
       // Toggles, rather than only opens, the bottom "more" area, so repeated taps alternate its
       // state.
       this.fragment.toggleBottomMore();
       MethodInfo.onClickEventEnd();
    }
}
