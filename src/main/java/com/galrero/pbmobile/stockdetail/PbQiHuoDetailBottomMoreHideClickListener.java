/*
 * Hides the bottom more area of the held PbQiHuoDetailFragment on every tap by passing View.GONE
 * to setBottomMoreVisibility; it never shows the area.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQiHuoDetailBottomMoreHideClickListener implements View.OnClickListener {
    /**
     * Final, set once and never null-checked.
     */
    private final PbQiHuoDetailFragment fragment;

    PbQiHuoDetailBottomMoreHideClickListener(PbQiHuoDetailFragment pbQiHuoDetailFragment) {
        this.fragment = pbQiHuoDetailFragment;
    }

    public void onClick(View view) {
       MethodInfo.onClickEventEnter(view, PbQiHuoDetailBottomMoreHideClickListener.class);
       // Hides the fragment's bottom "more" area; the handler runs between the enter and end
       // hooks.
       this.fragment.setBottomMoreVisibility(View.GONE);
       MethodInfo.onClickEventEnd();
    }
}
