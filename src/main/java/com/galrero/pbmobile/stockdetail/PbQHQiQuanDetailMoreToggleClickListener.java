/*
 * On each tap calls toggleMoreVisibility on the held PbQHQiQuanDetailFragment; the listener passes
 * no state, so the fragment alone decides which way the toggle goes.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQHQiQuanDetailMoreToggleClickListener implements View.OnClickListener {
    /**
     * No null check, so a null fragment fails on the first tap.
     */
    private final PbQHQiQuanDetailFragment fragment;

    /**
     * The fragment reference is final and set once, so rebinding needs a new listener.
     */
    PbQHQiQuanDetailMoreToggleClickListener(PbQHQiQuanDetailFragment pbQHQiQuanDetailFragment) {
        this.fragment = pbQHQiQuanDetailFragment;
    }

    public void onClick(View view) {
       MethodInfo.onClickEventEnter(view, PbQHQiQuanDetailMoreToggleClickListener.class);
       // Calls the fragment's more-button handler inside the monitoring bracket; the enter and end
       // calls must stay paired.
       this.fragment.toggleMoreVisibility();
       MethodInfo.onClickEventEnd();
    }
}
