/*
 * Gives count keyboard clicks to the owning PbOption3VFragment instance, so the handler works with
 * that fragment's own state.
 */
package com.galrero.pbmobile.trade.threev;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Click listener tied to one fragment. It forwards the clicked view to onCountKeyboardClick, and
 * the tracking enter and end calls must stay paired around it.
 */
@Instrumented
final class PbOption3VCountKeyClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; every click reaches this same fragment even when the listener is set
     * on several views.
     */
    private final PbOption3VFragment fragment;

    PbOption3VCountKeyClickListener(PbOption3VFragment pbOption3VFragment) {
        this.fragment = pbOption3VFragment;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbOption3VCountKeyClickListener.class);
        this.fragment.onCountKeyboardClick(view);
        MethodInfo.onClickEventEnd();
    }
}
