/*
 * Lets any number of trade views share one listener that holds no fragment or view: each tap
 * passes the view to the static PbQQTradeOrderFragment.noOpForView, with this class given to
 * MethodInfo.onClickEventEnter.
 */
package com.galrero.pbmobile.trade;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Stateless shared listener; use INSTANCE, because the private constructor blocks other instances.
 * Clicks only reach the fragment's static stub, inside the tracking calls.
 */
@Instrumented
final class EmptyStubClickListener implements View.OnClickListener
{
    static final View.OnClickListener INSTANCE = new EmptyStubClickListener();
    private EmptyStubClickListener()
    {

    }

    @Override
    public void onClick(View view)
    {
        MethodInfo.onClickEventEnter(view, EmptyStubClickListener.class);
        PbQQTradeOrderFragment.noOpForView(view);
        MethodInfo.onClickEventEnd();
    }

}
