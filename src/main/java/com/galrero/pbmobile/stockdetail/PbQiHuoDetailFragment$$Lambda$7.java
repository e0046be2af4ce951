package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQiHuoDetailFragment$$Lambda$7 implements View.OnClickListener {
    private final PbQiHuoDetailFragment fragment;

    PbQiHuoDetailFragment$$Lambda$7(PbQiHuoDetailFragment pbQiHuoDetailFragment) {
        this.fragment = pbQiHuoDetailFragment;
    }

    public void onClick(View view) {
       MethodInfo.onClickEventEnter(view, PbQiHuoDetailFragment$$Lambda$7.class);
       // Hides the fragment's bottom "more" area; the handler runs between the enter and end
       // hooks.
       this.fragment.setBottomMoreVisibility(View.GONE);
       MethodInfo.onClickEventEnd();
    }
}
