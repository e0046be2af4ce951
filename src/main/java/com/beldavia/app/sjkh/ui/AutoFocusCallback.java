/*
 * Once autofocus reports, asks the camera for a JPEG delivered to the activity's pictureCallback,
 * with no shutter or raw callback.
 */
package com.beldavia.app.sjkh.ui;

import android.hardware.Camera;

/**
 * Takes the picture once the camera has focused, whether or not focusing succeeded.
 */
@SuppressWarnings("deprecation")
final class AutoFocusCallback implements Camera.AutoFocusCallback {

    final TakeClickListener listener;

    AutoFocusCallback(TakeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        camera.takePicture(null, null, listener.activity.pictureCallback);
    }
}
