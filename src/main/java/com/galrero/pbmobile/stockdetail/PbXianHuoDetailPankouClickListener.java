/*
 * Forwards taps to collapseAppBar on the PbXianHuoDetailFragment given at construction; the tapped
 * view goes only to MethodInfo.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbXianHuoDetailPankouClickListener implements View.OnClickListener {
    /**
     * Final and never null-checked.
     */
    private final PbXianHuoDetailFragment fragment;

    PbXianHuoDetailPankouClickListener(PbXianHuoDetailFragment pbXianHuoDetailFragment) {
        this.fragment = pbXianHuoDetailFragment;
    }

    public void onClick(View view) {
       MethodInfo.onClickEventEnter(view, PbXianHuoDetailPankouClickListener.class);
       // Click handler for scroll-to-top; the end hook is skipped if the handler throws.
       this.fragment.collapseAppBar();
       MethodInfo.onClickEventEnd();
    }
}
