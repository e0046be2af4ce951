/*
 * Calls collapseAppBar on the held PbXianHuoDetailFragment for every tap, wrapped in MethodInfo's
 * enter and end calls.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbXianHuoDetailMingxiClickListener implements View.OnClickListener {
    /**
     * Final, set only in the constructor; a null value fails on the first tap.
     */
    private final PbXianHuoDetailFragment fragment;

    PbXianHuoDetailMingxiClickListener(PbXianHuoDetailFragment pbXianHuoDetailFragment) {
        this.fragment = pbXianHuoDetailFragment;
    }

    public void onClick(View view) {
       MethodInfo.onClickEventEnter(view, PbXianHuoDetailMingxiClickListener.class);
       // Same handler as PbXianHuoDetailPankouClickListener: collapses the top area and scrolls the
       // list back to the top.
       this.fragment.collapseAppBar();
       MethodInfo.onClickEventEnd();
    }
}
