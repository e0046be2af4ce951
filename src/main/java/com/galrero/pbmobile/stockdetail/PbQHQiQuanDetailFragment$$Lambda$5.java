package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQHQiQuanDetailFragment$$Lambda$5 implements View.OnClickListener {
    private final PbQHQiQuanDetailFragment fragment;

    PbQHQiQuanDetailFragment$$Lambda$5(PbQHQiQuanDetailFragment pbQHQiQuanDetailFragment) {
        this.fragment = pbQHQiQuanDetailFragment;
    }

    /**
     * The end hook always follows the handler here; if the handler throws, the end hook is
     * skipped.
     */
    public void onClick(View view) {
       MethodInfo.onClickEventEnter(view, PbQHQiQuanDetailFragment$$Lambda$5.class);
       // Opens the fragment's line-trade window.
       this.fragment.openLineTradeWindow();
       MethodInfo.onClickEventEnd();
    }
}
