/*
 * Hides the held fragment's more area on tap by always passing View.GONE to setMoreVisibility;
 * this listener never makes the area visible, while PbQHQiQuanDetailMoreToggleClickListener calls
 * toggleMoreVisibility instead.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQHQiQuanDetailMoreHideClickListener implements View.OnClickListener {
    /**
     * Only read in onClick and never null-checked.
     */
    private final PbQHQiQuanDetailFragment fragment;

    /**
     * Captures the fragment that owns the handler; each listener instance is tied to exactly one
     * fragment.
     */
    PbQHQiQuanDetailMoreHideClickListener(PbQHQiQuanDetailFragment pbQHQiQuanDetailFragment) {
        this.fragment = pbQHQiQuanDetailFragment;
    }

    public void onClick(View view) {
       MethodInfo.onClickEventEnter(view, PbQHQiQuanDetailMoreHideClickListener.class);
       // Delegates straight to the fragment; the enter and end calls around it bracket the click
       // for the monitoring agent and must stay paired.
       this.fragment.setMoreVisibility(View.GONE);
       MethodInfo.onClickEventEnd();
    }
}
