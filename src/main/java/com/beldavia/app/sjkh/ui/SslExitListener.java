/*
 * Dismisses the dialog, then finishes the activity held by the MainWebViewClient it was built
 * with.
 */
package com.beldavia.app.sjkh.ui;

import android.content.DialogInterface;

/**
 * The "exit" of the certificate error dialog: account opening ends.
 */
final class SslExitListener implements DialogInterface.OnClickListener {

    final MainWebViewClient client;

    SslExitListener(MainWebViewClient client) {
        this.client = client;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        client.activity.finish();
    }
}
