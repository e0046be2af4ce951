/*
 * When run, asks the system to open the address with any app that views it.
 */
package com.beldavia.app.sjkh;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Opens the address of a newer version that the page gave, for the user to download it.
 */
final class VersionCheckRunnable implements Runnable {

    final MainActivity activity;
    final String src;

    VersionCheckRunnable(MainActivity activity, String src) {
        this.activity = activity;
        this.src = src;
    }

    @Override
    public void run() {
        // A null or empty address does nothing, with no message to the user.
        if (TextUtils.isEmpty(src)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(src)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "无法打开新版本下载地址", Toast.LENGTH_LONG).show();
        }
    }
}
