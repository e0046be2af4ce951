/*
 * Forwards each click on the view it is attached to by calling onSubmitClicked on the given order
 * fragment, between the MethodInfo enter and end calls.
 */
package com.galrero.pbmobile.trade;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class SubmitClickListener implements View.OnClickListener
{
    private final PbQQTradeOrderFragment fragment;
    SubmitClickListener(final PbQQTradeOrderFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        MethodInfo.onClickEventEnter(view, SubmitClickListener.class);
        fragment.onSubmitClicked(view);
        MethodInfo.onClickEventEnd();
    }

}
