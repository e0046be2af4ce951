package com.galrero.pbmobile.hq;

import android.view.View;
import android.widget.AdapterView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Forwards list item clicks to the fragment's right-list handler, wrapped in the monitoring
 * agent's enter and end calls so the click is timed.
 */
@Instrumented
final /* synthetic */ class PbQiQuanFragment$$Lambda$6 implements AdapterView.OnItemClickListener {
    private final PbQiQuanFragment arg$1;

    PbQiQuanFragment$$Lambda$6(PbQiQuanFragment pbQiQuanFragment) {
        this.arg$1 = pbQiQuanFragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        MethodInfo.onItemClickEnter(view,i,PbQiQuanFragment$$Lambda$6.class);
        this.arg$1.onRightItemClick(adapterView, view, i, j);
        // End must follow the handler call so the recorded span covers the whole click.
        MethodInfo.onItemClickEnd();
    }
}
