/*
 * Closes the dialog on any button and finishes the activity only for the positive one.
 */
package com.beldavia.app.sjkh;

import android.content.DialogInterface;

/**
 * The exit question's buttons: "yes" leaves account opening, "no" stays.
 */
final class ExitDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any other button, such as the negative one, only closes the dialog and leaves the page
        // as it was.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.finish();
        }
    }
}
