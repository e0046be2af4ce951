/*
 * Makes the back key dismiss the notice and close the activity through superFinish, and consumes
 * only that key.
 */
package com.beldavia.app.sjkh;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key on the too-old system notice closes the module as "got it" does.
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {

    final MainActivity activity;

    BackKeyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Other keys return false, so the dialog handles them as usual.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        dialog.dismiss();
        activity.superFinish();
        return true;
    }
}
