/*
 * Adapts an AdapterView item click to PbQiQuanFragment.onRightItemClick, passing all four
 * arguments unchanged between the agent's enter and end calls.
 */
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
final class PbQiQuanRightItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * This is the only state; it is set once, and every click goes to this fragment.
     */
    private final PbQiQuanFragment fragment;

    /**
     * Package-private, so only code in the hq package can create it.
     */
    PbQiQuanRightItemClickListener(PbQiQuanFragment pbQiQuanFragment) {
        this.fragment = pbQiQuanFragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view,position,PbQiQuanRightItemClickListener.class);
        this.fragment.onRightItemClick(adapterView, view, position, id);
        // End must follow the handler call so the recorded span covers the whole click.
        MethodInfo.onItemClickEnd();
    }
}
