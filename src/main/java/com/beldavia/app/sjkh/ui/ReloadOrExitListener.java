/*
 * Click listener for a retry-or-exit dialog that either reloads the client's failed page behind a
 * loading dialog or finishes the activity.
 */
package com.beldavia.app.sjkh.ui;

import android.content.DialogInterface;

final class ReloadOrExitListener
    implements DialogInterface.OnClickListener
{

    final MainWebViewClient client;

    ReloadOrExitListener( MainWebViewClient mainwebviewclient )
    {
    	client = mainwebviewclient;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        switch( which )
        {
        default:
            break;

        // -2 is DialogInterface.BUTTON_NEGATIVE: it shows the loading dialog and reloads the
        // stored webView.
        case -2:
            client.activity.showProgressDialog("正在加载，请稍等...");
            client.webView.reload();
            break;

        // -1 is DialogInterface.BUTTON_POSITIVE: it closes the activity.
        case -1:
        	client.activity.finish();
            break;
        }
    }
}
