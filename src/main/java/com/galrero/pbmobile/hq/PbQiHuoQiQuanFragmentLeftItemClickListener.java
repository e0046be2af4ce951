/*
 * Forwards item clicks on the fragment's left list to PbQiHuoQiQuanFragment.onLeftItemClick,
 * passing the same parent, view, position and id. The call is wrapped in MethodInfo enter/end so
 * that each click is recorded.
 */
package com.galrero.pbmobile.hq;

import android.view.View;
import android.widget.AdapterView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQiHuoQiQuanFragmentLeftItemClickListener implements AdapterView.OnItemClickListener {
    private final PbQiHuoQiQuanFragment fragment;

    PbQiHuoQiQuanFragmentLeftItemClickListener(PbQiHuoQiQuanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        MethodInfo.onItemClickEnter(view, position, PbQiHuoQiQuanFragmentLeftItemClickListener.class);
        fragment.onLeftItemClick(parent, view, position, id);
        MethodInfo.onItemClickEnd();
    }
}
