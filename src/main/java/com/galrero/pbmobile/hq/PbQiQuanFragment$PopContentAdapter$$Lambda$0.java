package com.galrero.pbmobile.hq;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Binds the clicked row position at creation so each row's click tells the adapter which item was
 * chosen.
 */
@Instrumented
final /* synthetic */ class PbQiQuanFragment$PopContentAdapter$$Lambda$0 implements View.OnClickListener {
    private final PbQiQuanFragment.PopContentAdapter arg$1;
    private final int arg$2;

    PbQiQuanFragment$PopContentAdapter$$Lambda$0(PbQiQuanFragment.PopContentAdapter popContentAdapter, int i) {
        this.arg$1 = popContentAdapter;
        this.arg$2 = i;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view,PbQiQuanFragment$PopContentAdapter$$Lambda$0.class);
        this.arg$1.onItemClick(this.arg$2, view);
        MethodInfo.onClickEventEnd();
    }
}
