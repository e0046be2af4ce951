package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQHQiQuanDetailFragment$$Lambda$4 implements View.OnClickListener {
    private final PbQHQiQuanDetailFragment fragment;

    /**
     * Captures the fragment that owns the handler; each listener instance is tied to exactly one
     * fragment.
     */
    PbQHQiQuanDetailFragment$$Lambda$4(PbQHQiQuanDetailFragment pbQHQiQuanDetailFragment) {
        this.fragment = pbQHQiQuanDetailFragment;
    }

    public void onClick(View view) {
       MethodInfo.onClickEventEnter(view, PbQHQiQuanDetailFragment$$Lambda$4.class);
       // Delegates straight to the fragment; the enter and end calls around it bracket the click
       // for the monitoring agent and must stay paired.
       this.fragment.setMoreVisibility(View.GONE);
       MethodInfo.onClickEventEnd();
    }
}
