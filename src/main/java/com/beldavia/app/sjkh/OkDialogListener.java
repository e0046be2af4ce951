/*
 * Dismisses the notice and then calls superFinish, the same steps BackKeyListener takes, so both
 * ways out behave alike.
 */
package com.beldavia.app.sjkh;

import android.content.DialogInterface;

/**
 * "Got it" on the too-old system notice: the module closes.
 */
final class OkDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    OkDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.superFinish();
    }
}
