/*
 * Forwards a click to PbOption3VFragment.onKeyboardBlankClick; the fragment's static handler, not
 * this class, decides what the click does.
 */
package com.galrero.pbmobile.trade.threev;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Holds no state, so one shared INSTANCE serves every view. The click goes to the static
 * onKeyboardBlankClick between paired tracking calls.
 */
@Instrumented
final class PbOption3VKeyboardBlankClickListener implements View.OnClickListener {
    static final View.OnClickListener INSTANCE = new PbOption3VKeyboardBlankClickListener();

    private PbOption3VKeyboardBlankClickListener() {
    }

    @Override
    public void onClick(View view) {
        // The class literal tags the tracking event with this listener; keep it equal to the
        // enclosing class whenever the listener is renamed or copied.
        MethodInfo.onClickEventEnter(view, PbOption3VKeyboardBlankClickListener.class);
        PbOption3VFragment.onKeyboardBlankClick(view);
        MethodInfo.onClickEventEnd();
    }
}
